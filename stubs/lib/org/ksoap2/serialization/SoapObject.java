// Replacement written for this project of a library that no package registry serves (ksoap2):
// only the members the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with named properties in document order: a request built by the app, or a
 * complex or empty element of a reply.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends a property. A <code>null</code> value is written as <code>i:null="true"</code>; an empty
     * name writes a SoapObject value under its own name and any other value as <code>item</code>.
     */
    public void addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /**
     * Gets the first property with that name.
     *
     * @throws RuntimeException if there is none.
     */
    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }

    public String getPropertyAsString(int index) {
        return getProperty(index).toString();
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    /** <code>name{prop=value; …}</code>; an empty reply element gives <code>anyType{}</code>. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
