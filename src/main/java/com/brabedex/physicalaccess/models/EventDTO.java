package com.brabedex.physicalaccess.models;

import java.io.Serializable;

/**
 * Event as shown in the event list, with its description, person and camera
 */
public class EventDTO implements Serializable {
    /**
     * Keep fixed; the DTO travels in an intent to the event detail screen.
     */
    private static final long serialVersionUID = 8343958296613219833L;

    private Event event;
    private String description;
    private String personName;
    /**
     * 0 when no camera is associated with the event's device.
     */
    private int cameraId;
    /**
     * The user matching the event's person, or null when none was found.
     */
    private User person;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public User getPerson() {
        return person;
    }

    public void setPerson(User person) {
        this.person = person;
    }
}
