/*
 * Plain serializable record of one person; every field is public and assigned directly, with no
 * checks.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

/**
 * Person (driver) of the logbook people list.
 */
public class People implements Serializable {
    public int id;
    public String name;
    public String city;
    public String street;
    public String department;
    public String phone;
    public int status;
    public boolean deletable;
    public long created;
    public String createdBy;
    public long updated;
    public String updatedBy;
}
