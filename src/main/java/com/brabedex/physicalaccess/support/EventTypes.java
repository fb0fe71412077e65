/*
 * Holds integer event codes as public static final int constants, each named EVENT_ followed by
 * its own decimal value padded with zeros to five digits. The class declares values only and has
 * no methods or state, so what a code means lies with the code that compares against it. Every
 * field is a compile-time constant, so javac copies its value into each class that reads it, and
 * changing a value here reaches a user only after that user is recompiled. No two constants share
 * a value, so any of them can serve as a distinct case label in one switch.
 */
package com.brabedex.physicalaccess.support;

/**
 * Declared final so no subclass can add to these names; the constants are read statically as
 * EventTypes.EVENT_xxxxx.
 */
public final class EventTypes {

	/**
	 * These two are the largest values and the only ones above 14652. The declaration order
	 * follows no numeric sort, so a new value has to be checked against the whole list for
	 * duplicates.
	 */
	public static final int EVENT_16384 = 16384;
	public static final int EVENT_32768 = 32768;
	/**
	 * The values from 4096 to 4171 skip some numbers, for example 4103, 4104 and 4110, so code
	 * that maps a received value to one of these names must handle a value that matches none of
	 * them.
	 */
	public static final int EVENT_04096 = 4096;
	public static final int EVENT_04097 = 4097;
	public static final int EVENT_04098 = 4098;
	public static final int EVENT_04099 = 4099;
	public static final int EVENT_04100 = 4100;
	public static final int EVENT_04101 = 4101;
	public static final int EVENT_04102 = 4102;
	public static final int EVENT_04105 = 4105;
	public static final int EVENT_04106 = 4106;
	public static final int EVENT_04107 = 4107;
	public static final int EVENT_04108 = 4108;
	public static final int EVENT_04109 = 4109;
	public static final int EVENT_04112 = 4112;
	public static final int EVENT_04123 = 4123;
	public static final int EVENT_04128 = 4128;
	public static final int EVENT_04129 = 4129;
	public static final int EVENT_04130 = 4130;
	public static final int EVENT_04131 = 4131;
	public static final int EVENT_04132 = 4132;
	public static final int EVENT_04138 = 4138;
	public static final int EVENT_04139 = 4139;
	public static final int EVENT_04140 = 4140;
	public static final int EVENT_04141 = 4141;
	public static final int EVENT_04142 = 4142;
	public static final int EVENT_04145 = 4145;
	public static final int EVENT_04161 = 4161;
	public static final int EVENT_04162 = 4162;
	public static final int EVENT_04164 = 4164;
	public static final int EVENT_04170 = 4170;
	public static final int EVENT_04171 = 4171;
	public static final int EVENT_04224 = 4224;
	/**
	 * This is the only value below 4096. Its name still has five digits through the zero padding,
	 * so sorting the names as text gives the same order as sorting by value.
	 */
	public static final int EVENT_00033 = 33;
	public static final int EVENT_04230 = 4230;
	public static final int EVENT_04231 = 4231;
	/**
	 * 4225 is declared after 4230 and 4231, another place where the list leaves numeric order.
	 */
	public static final int EVENT_04225 = 4225;
	public static final int EVENT_04232 = 4232;
	public static final int EVENT_04233 = 4233;
	public static final int EVENT_04352 = 4352;
	public static final int EVENT_05824 = 5824;
	public static final int EVENT_05888 = 5888;
	public static final int EVENT_06528 = 6528;
	public static final int EVENT_06336 = 6336;
	public static final int EVENT_10240 = 10240;
	public static final int EVENT_11264 = 11264;
	public static final int EVENT_13376 = 13376;
	public static final int EVENT_05056 = 5056;
	public static final int EVENT_07040 = 7040;
	public static final int EVENT_07104 = 7104;
	public static final int EVENT_04416 = 4416;
	public static final int EVENT_04544 = 4544;
	public static final int EVENT_04608 = 4608;
	public static final int EVENT_13632 = 13632;
	public static final int EVENT_14592 = 14592;
	public static final int EVENT_13696 = 13696;
	public static final int EVENT_14016 = 14016;
	public static final int EVENT_14080 = 14080;
	public static final int EVENT_14336 = 14336;
	public static final int EVENT_14400 = 14400;
	public static final int EVENT_04672 = 4672;
	public static final int EVENT_04736 = 4736;
	public static final int EVENT_04800 = 4800;
	public static final int EVENT_04480 = 4480;
	public static final int EVENT_04864 = 4864;
	public static final int EVENT_05120 = 5120;
	public static final int EVENT_05248 = 5248;
	public static final int EVENT_06144 = 6144;
	public static final int EVENT_06208 = 6208;
	public static final int EVENT_06272 = 6272;
	public static final int EVENT_06400 = 6400;
	public static final int EVENT_06464 = 6464;
	public static final int EVENT_06720 = 6720;
	public static final int EVENT_06912 = 6912;
	public static final int EVENT_06976 = 6976;
	public static final int EVENT_07808 = 7808;
	public static final int EVENT_07872 = 7872;
	public static final int EVENT_07360 = 7360;
	public static final int EVENT_08000 = 8000;
	public static final int EVENT_06080 = 6080;
	public static final int EVENT_06848 = 6848;
	/**
	 * From here the list runs in consecutive blocks: 14595 to 14602, 14610 to 14633 and 14640 to
	 * 14652. A range check such as value >= 14595 && value <= 14652 would also take in the unnamed
	 * gaps 14603 to 14609 and 14634 to 14639, so membership has to be tested constant by constant.
	 */
	public static final int EVENT_14595 = 14595;
	public static final int EVENT_14596 = 14596;
	public static final int EVENT_14597 = 14597;
	public static final int EVENT_14598 = 14598;
	public static final int EVENT_14599 = 14599;
	public static final int EVENT_14600 = 14600;
	public static final int EVENT_14601 = 14601;
	public static final int EVENT_14602 = 14602;
	public static final int EVENT_14610 = 14610;
	public static final int EVENT_14611 = 14611;
	public static final int EVENT_14612 = 14612;
	public static final int EVENT_14613 = 14613;
	public static final int EVENT_14614 = 14614;
	public static final int EVENT_14615 = 14615;
	public static final int EVENT_14616 = 14616;
	public static final int EVENT_14617 = 14617;
	public static final int EVENT_14618 = 14618;
	public static final int EVENT_14619 = 14619;
	public static final int EVENT_14620 = 14620;
	public static final int EVENT_14621 = 14621;
	public static final int EVENT_14622 = 14622;
	public static final int EVENT_14623 = 14623;
	public static final int EVENT_14624 = 14624;
	public static final int EVENT_14625 = 14625;
	public static final int EVENT_14626 = 14626;
	public static final int EVENT_14627 = 14627;
	public static final int EVENT_14628 = 14628;
	public static final int EVENT_14629 = 14629;
	public static final int EVENT_14630 = 14630;
	public static final int EVENT_14631 = 14631;
	public static final int EVENT_14632 = 14632;
	public static final int EVENT_14633 = 14633;
	public static final int EVENT_14640 = 14640;
	public static final int EVENT_14641 = 14641;
	public static final int EVENT_14642 = 14642;
	public static final int EVENT_14643 = 14643;
	public static final int EVENT_14644 = 14644;
	public static final int EVENT_14645 = 14645;
	public static final int EVENT_14646 = 14646;
	public static final int EVENT_14647 = 14647;
	public static final int EVENT_14648 = 14648;
	public static final int EVENT_14649 = 14649;
	public static final int EVENT_14650 = 14650;
	public static final int EVENT_14651 = 14651;
	public static final int EVENT_14652 = 14652;
	
}
