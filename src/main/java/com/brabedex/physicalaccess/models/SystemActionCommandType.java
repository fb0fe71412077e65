/*
 * Lists the commands a system action can carry, grouped as system, area, output, door and email
 * commands.
 */
package com.brabedex.physicalaccess.models;

public enum SystemActionCommandType {
    /**
     * Declared first, so its ordinal is 0; inserting or reordering constants above any entry
     * shifts the ordinal of every constant after it.
     */
    CmdUndefined,

    CmdSystemResetApb,

    CmdAreaResetApb,
    CmdAreaUnlock,
    CmdAreaLock,
    CmdAreaAuxOn,
    CmdAreaAuxOff,
    CmdAreaBuzzerOn,
    CmdAreaBuzzerOff,
    CmdAreaFirstCardUnlock,
    CmdAreaCardPinR1,
    CmdAreaCardPinR2,
    CmdAreaCardPinRB,
    CmdAreaCardOnlyR1,
    CmdAreaCardOnlyR2,
    CmdAreaCardOnlyRB,
    CmdAreaLockout,
    CmdAreaReinstate,

    CmdOutputOn,
    CmdOutputOff,
    CmdOutputPulseOn,
    CmdOutputPulseOff,

    CmdDoorUnlock,
    CmdDoorLock,
    CmdDoorOpen,
    CmdDoorOpenEx,
    CmdDoorFirstCardUnlock,
    CmdDoorAuxOn,
    CmdDoorAuxOff,
    CmdDoorBuzzerOn,
    CmdDoorBuzzerOff,
    CmdDoorCardPinR1,
    CmdDoorCardPinR2,
    CmdDoorCardPinRB,
    CmdDoorCardOnlyR1,
    CmdDoorCardOnlyR2,
    CmdDoorCardOnlyRB,
    CmdDoorLockout,
    CmdDoorReinstate,

    CmdEmailSend,


}
