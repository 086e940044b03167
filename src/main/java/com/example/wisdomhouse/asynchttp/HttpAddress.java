package com.example.wisdomhouse.asynchttp;

public class HttpAddress {

	public static String bath = System.getProperty("wisdomhouse.server", "http://203.0.113.10:8325/");

	public static String LOGIN_PATH =bath+"ProprietorHandler.ashx?";
	public static String PHONEUSER_PATH =bath+"ProprietorHandler.ashx?";
	public static String PHONECODE_PATH =bath+"ProprietorHandler.ashx?";
	public static String REGISTERED_PATH =bath+"ProprietorHandler.ashx?";
	public static String PERSONAL_PATH =bath+"ProprietorHandler.ashx?";
	public static String CHANGEPWD_PATH =bath+"ProprietorHandler.ashx?";
	public static String RESETCHECK_PATH =bath+"ProprietorHandler.ashx?";
	public static String RESETPWD_PATH =bath+"ProprietorHandler.ashx?";
	public static String CHANGEHEADPIC_PATH =bath+"UpdateHeadHandler1.ashx?filename=";
	public static String UPDATEUSER_PATH =bath+"ProprietorHandler.ashx?";
	public static String MYHOUSE_PATH =bath+"ProprietorHandler.ashx?";
	public static String COMMUNITY_PATH =bath+"ProprietorHandler.ashx?";
	public static String BUILD_PATH =bath+"ProprietorHandler.ashx?";
	public static String UNIT_PATH =bath+"ProprietorHandler.ashx?";
	public static String HOUSE_PATH =bath+"ProprietorHandler.ashx?";
	public static String BINDHOUSE_PATH =bath+"ProprietorHandler.ashx?";
	public static String LOCK_PATH =bath+"ProprietorHandler.ashx?";
	public static String ELIFE_PATH =bath+"CommunityHandler.ashx?";

	public static String NOTICELIST_PATH =bath+"CommunityHandler.ashx?";
	public static String NOTICE_PATH =bath+"CommunityHandler.ashx?";
	public static String ACTIVITYLIST_PATH =bath+"CommunityHandler.ashx?";
	public static String ACTIVITY_PATH =bath+"CommunityHandler.ashx?";

	public static String FAMILYTYPE_PATH =bath+"RepairHandler.ashx?";
	public static String VALIDHOUSE_PATH =bath+"ProprietorHandler.ashx?";
	public static String PICUPDATE_PATH =bath+"UpdateRepairHandler.ashx?filename=";
	public static String ADDREPAIR_PATH =bath+"RepairHandler.ashx?";
	public static String REPAIR_PATH =bath+"RepairHandler.ashx?";
	public static String SCORE_PATH =bath+"RepairHandler.ashx?";
	public static String COMMUNITYTYPE_PATH =bath+"RepairHandler.ashx?";
	public static String REPAIRLIST_PATH =bath+"RepairHandler.ashx?";
	public static String UPDATEHELPER_PATH =bath+ "AppVersionHandler.ashx?apptype=1";


	public static String CATEGORY_PATH =bath+"Complaints/ComplaintsHandler.ashx?";
	public static String COMPLAINTPICUPDATE_PATH =bath+"Complaints/UploadComplaintsHandler.ashx?filename=";
	public static String ADDMY_PATH =bath+"Complaints/ComplaintsHandler.ashx?";
	public static String COMMUNITYLIST_PATH =bath+"CommunityHandler.ashx?";
	public static String MYCOMPLAINTS_PATH =bath+"Complaints/ComplaintsHandler.ashx?";

	public static String COMPLAINT_PATH =bath+"Complaints/ComplaintsHandler.ashx?";
	public static String ADDCOMMENT_PATH =bath+"Complaints/ComplaintsHandler.ashx?";
	public static String SROCE_PATH =bath+"Complaints/ComplaintsHandler.ashx?";


    public static String ADDGUEST_PATH=bath+"CommunityHandler.ashx?";
    public static String GUESTLIST_PATH=bath+"CommunityHandler.ashx?";
    public static String GUEST_PATH=bath+"CommunityHandler.ashx?";

}
