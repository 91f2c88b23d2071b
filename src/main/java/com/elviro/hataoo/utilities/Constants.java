/*
 * Holds shared string values: the service base addresses for Retrofit adapters, the name of the
 * shared preferences file, and the keys under which user, vehicle and contact data are stored in
 * it.
 */
package com.elviro.hataoo.utilities;

public class Constants {

  /**
   * Endpoint HomeFragment.hataoo() uses when building its RestAdapter.
   */
  public static final String BASE_URL_v2 = "http://api.example/webservicesv2";

  public static final String BASE_URL = "http://api.example/webservices/";

  /**
   * File name passed to getSharedPreferences(); the keys below name entries in that file.
   */
  public static final String PREFERENCES = "prefs";

  public static final String VEHICLE_TYPE = "prefs_vehicle_type";
  public static final String VEHICLE_DETAILS = "prefs_vehicle_details";
  public static final String CAR_REG_NUMBER = "prefs_car_reg_number";
  public static final String CAR_REG_NUMBER2 = "prefs_car_reg_number2";
  public static final String BYKE_REG_NUMBER = "prefs_byke_reg_number";
  public static final String BYKE_REG_NUMBER2 = "prefs_byke_reg_number2";

  public static final String NAME = "prefs_name";
  public static final String EMAIL = "prefs_email";
  public static final String PHONE = "prefs_phone";
  public static final String PASSWORD = "prefs_password";
  public static final String LOGOUT = "prefs_logout";

  public static final String EMR_NAME = "prefs_emr_name";
  public static final String EMR_PHONE = "prefs_emr_phone";
  public static final String EMR_NAME2 = "prefs_emr_name2";
  public static final String EMR_PHONE2 = "prefs_emr_phone2";
  public static final String EMR_NAME3 = "prefs_emr_name3";
  public static final String EMR_PHONE3 = "prefs_emr_phone3";

  public static final String PROGRESS_MESSAGE = "Please wait...";

  /**
   * The ID, NAME and EMAIL values are sent with every hataoo() request.
   */
  public static final String ID = "prefs_id";

  /**
   * HomeFragment shifts NEW_NUMBER into OLD_NUMBER on each send and resets the request counter
   * when the typed number differs from OLD_NUMBER.
   */
  public static final String OLD_NUMBER = "prefs_old_number";
  public static final String NEW_NUMBER = "prefs_new_number";

  public static final String GCMPREFERENCES = "newprefs";

}
