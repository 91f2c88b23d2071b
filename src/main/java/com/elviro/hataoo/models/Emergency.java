/*
 * Plain data holder for a car registration number and up to three emergency contacts, each a name
 * and a phone kept as separate strings with matching getter and setter pairs. No validation or
 * defaults are applied, so any field never set reads back as null.
 */
package com.elviro.hataoo.models;

public class Emergency {

    private String car_reg_number;
    private String emr_name;
    private String emr_phone;

    /**
     * The second and third contacts carry numbered suffixes, while the first contact's fields have
     * none.
     */
    private String emr_name2;
    private String emr_name3;
    private String emr_phone2;
    private String emr_phone3;

    public String getEmr_name2() {
        return emr_name2;
    }

    public void setEmr_name2(String emr_name2) {
        this.emr_name2 = emr_name2;
    }

    public String getEmr_name3() {
        return emr_name3;
    }

    public void setEmr_name3(String emr_name3) {
        this.emr_name3 = emr_name3;
    }

    public String getEmr_phone2() {
        return emr_phone2;
    }

    public void setEmr_phone2(String emr_phone2) {
        this.emr_phone2 = emr_phone2;
    }

    public String getEmr_phone3() {
        return emr_phone3;
    }

    public void setEmr_phone3(String emr_phone3) {
        this.emr_phone3 = emr_phone3;
    }

    public String getCar_reg_number() {
        return car_reg_number;
    }

    public void setCar_reg_number(String car_reg_number) {
        this.car_reg_number = car_reg_number;
    }

    public String getEmr_name() {
        return emr_name;
    }

    public void setEmr_name(String emr_name) {
        this.emr_name = emr_name;
    }

    public String getEmr_phone() {
        return emr_phone;
    }

    public void setEmr_phone(String emr_phone) {
        this.emr_phone = emr_phone;
    }

}
