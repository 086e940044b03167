/*
 * Builds the server URLs the app calls, each from one base address plus a handler page. Many
 * constants name the same handler, so the caller must add query parameters to pick the operation.
 * Every field is computed once, when the class loads; assigning BASE_PATH later leaves the others
 * unchanged.
 */
package com.example.wisdomhouse.asynchttp;

public class HttpAddress {

	/**
	 * Read from the "wisdomhouse.server" system property when the class loads, with a built-in
	 * default otherwise. It must end with "/", since the paths below are appended with no
	 * separator.
	 */
	public static String BASE_PATH = System.getProperty("wisdomhouse.server", "http://203.0.113.10:8325/");

	/**
	 * Ends with "?", so callers append parameters directly, such as "name=value&name2=value2".
	 */
	public static String LOGIN_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String PHONEUSER_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String PHONECODE_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String REGISTERED_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String PERSONAL_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String CHANGEPWD_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String RESETCHECK_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String RESETPWD_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	/**
	 * Ends with "filename=", so the caller appends the file name of the upload to form the request
	 * URL.
	 */
	public static String CHANGEHEADPIC_PATH =BASE_PATH+"UpdateHeadHandler1.ashx?filename=";
	public static String UPDATEUSER_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String MYHOUSE_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String COMMUNITY_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String BUILD_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String UNIT_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String HOUSE_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String BINDHOUSE_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String LOCK_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String ELIFE_PATH =BASE_PATH+"CommunityHandler.ashx?";

	public static String NOTICELIST_PATH =BASE_PATH+"CommunityHandler.ashx?";
	public static String NOTICE_PATH =BASE_PATH+"CommunityHandler.ashx?";
	public static String ACTIVITYLIST_PATH =BASE_PATH+"CommunityHandler.ashx?";
	public static String ACTIVITY_PATH =BASE_PATH+"CommunityHandler.ashx?";

	public static String FAMILYTYPE_PATH =BASE_PATH+"RepairHandler.ashx?";
	public static String VALIDHOUSE_PATH =BASE_PATH+"ProprietorHandler.ashx?";
	public static String PICUPDATE_PATH =BASE_PATH+"UpdateRepairHandler.ashx?filename=";
	public static String ADDREPAIR_PATH =BASE_PATH+"RepairHandler.ashx?";
	public static String REPAIR_PATH =BASE_PATH+"RepairHandler.ashx?";
	public static String SCORE_PATH =BASE_PATH+"RepairHandler.ashx?";
	public static String COMMUNITYTYPE_PATH =BASE_PATH+"RepairHandler.ashx?";
	public static String REPAIRLIST_PATH =BASE_PATH+"RepairHandler.ashx?";
	/**
	 * Already carries the apptype=1 parameter with no trailing "?", so any further parameters must
	 * start with "&".
	 */
	public static String UPDATEHELPER_PATH =BASE_PATH+ "AppVersionHandler.ashx?apptype=1";


	/**
	 * Complaint handlers sit in a "Complaints/" subfolder under the base address, unlike the
	 * handlers above.
	 */
	public static String CATEGORY_PATH =BASE_PATH+"Complaints/ComplaintsHandler.ashx?";
	public static String COMPLAINTPICUPDATE_PATH =BASE_PATH+"Complaints/UploadComplaintsHandler.ashx?filename=";
	public static String ADDMY_PATH =BASE_PATH+"Complaints/ComplaintsHandler.ashx?";
	public static String COMMUNITYLIST_PATH =BASE_PATH+"CommunityHandler.ashx?";
	public static String MYCOMPLAINTS_PATH =BASE_PATH+"Complaints/ComplaintsHandler.ashx?";

	public static String COMPLAINT_PATH =BASE_PATH+"Complaints/ComplaintsHandler.ashx?";
	public static String ADDCOMMENT_PATH =BASE_PATH+"Complaints/ComplaintsHandler.ashx?";
	public static String SROCE_PATH =BASE_PATH+"Complaints/ComplaintsHandler.ashx?";


    /**
     * The three guest paths use the same community handler as the notice and activity paths.
     */
    public static String ADDGUEST_PATH=BASE_PATH+"CommunityHandler.ashx?";
    public static String GUESTLIST_PATH=BASE_PATH+"CommunityHandler.ashx?";
    public static String GUEST_PATH=BASE_PATH+"CommunityHandler.ashx?";

}
