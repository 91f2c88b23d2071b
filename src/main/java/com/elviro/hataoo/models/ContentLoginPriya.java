/*
 * Read-only holder for a user's account data: id, name, email, password, phone and two emr_name /
 * emr_phone pairs. Its fields are private, with no setters and no constructor, so its values can
 * only be filled by reflection.
 */
package com.elviro.hataoo.models;

public class ContentLoginPriya {

    private String id;
    private String name;
    private String email;
    private String password;
    private String phone;
    private String emr_name;
    private String emr_name2;
    private String emr_phone;
    private String emr_phone2;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmr_name() {
        return emr_name;
    }

    public String getEmr_name2() {
        return emr_name2;
    }

    public String getEmr_phone() {
        return emr_phone;
    }

    public String getEmr_phone2() {
        return emr_phone2;
    }
}
