/*
 * Stores one field of a format as a row: a type code plus start, length and value integers, and an
 * id the database assigns.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FormatField {

    /**
     * ORMLite fills id from the database on create, so a new instance holds 0 until saved; setId
     * changes which row an update or delete targets.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int type;

    @DatabaseField
    private int start;

    @DatabaseField
    private int length;

    @DatabaseField
    private int value;

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        this.start = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
