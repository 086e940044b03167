/*
 * Turns JSON reply strings into the app's entity objects, with one static method per kind of
 * reply. Every method follows the same path. It creates the result object, parses the text into a
 * JSONObject and copies the top-level ExecuteResult and ExecuteMsg. Most methods then read the
 * Values member only when ExecuteResult is the string "1", either as one object of scalar fields
 * or as an array turned into a List of HashMap rows. Missing keys become empty strings through
 * optString, while a missing Values, array element or nested list makes getJSONObject or
 * getJSONArray throw. Each method catches any Exception, prints its stack trace and returns the
 * object with whatever had been set before the failure, and no state is shared between calls.
 */
package com.example.wisdomhouse.json;

import com.example.wisdomhouse.entity.AnnouncementDetailsInfo;
import com.example.wisdomhouse.entity.AnnouncementInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunityMattersDetailsInfo;
import com.example.wisdomhouse.entity.CommunityMattersInfo;
import com.example.wisdomhouse.entity.CommunitylistInfo;
import com.example.wisdomhouse.entity.ComplaintDetailsInfo;
import com.example.wisdomhouse.entity.ComplaintSolvedInfo;
import com.example.wisdomhouse.entity.ComplaintUnresolvedInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
import com.example.wisdomhouse.entity.HomeRepairTypeInfo;
import com.example.wisdomhouse.entity.HomeRepairUnresolvedInfo;
import com.example.wisdomhouse.entity.HotLineInfo;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.entity.MyHouseAddressesInfo;
import com.example.wisdomhouse.entity.MyHouseBuildingInfo;
import com.example.wisdomhouse.entity.MyHouseCommunityInfo;
import com.example.wisdomhouse.entity.MyHouseInfo;
import com.example.wisdomhouse.entity.MyHouseUnitInfo;
import com.example.wisdomhouse.entity.PersonalInformation;
import com.example.wisdomhouse.entity.PropertyIntroductionInfo;
import com.example.wisdomhouse.entity.RepairDetailsInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.entity.VisitorDetailsInfo;
import com.example.wisdomhouse.entity.VisitorHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * json解析工具类
 *
 */
public class ParsingJsonUtil {
    private static final String TAG = "ParsingJsonUtil";

    /**
     * 解析返回信息
     */
    public static CommonInfo getCommonInfo(String jsonString) {
        // Parses a plain status reply in which ExecuteResult, ExecuteMsg and ImgUrl all sit at the
        // top level, with no Values member and no check of the result code. The object is created
        // before parsing, so a malformed string returns a CommonInfo on which none of the three
        // setters has run.
        CommonInfo commonInfo = null;
        try {
            commonInfo = new CommonInfo();
            // new JSONObject throws JSONException when the text is not a JSON object, and the
            // catch below takes it, so callers never see the exception.
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString returns an empty string for an absent key, so a reply without
            // ExecuteResult yields "" rather than null, and "1".equals checks elsewhere simply
            // fail for it.
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            String ImgUrl = jsonObject.optString("ImgUrl");
            commonInfo.setExecuteResult(ExecuteResult);
            commonInfo.setExecuteMsg(ExecuteMsg);
            commonInfo.setImgUrl(ImgUrl);
        } catch (Exception e) {
            // The exception is only printed. A caller can tell that parsing stopped early only by
            // the fields still unset on the returned object.
            e.printStackTrace();
        }
        return commonInfo;
    }

    /**
     * 解析登录返回信息
     */
    public static LoginInfo getLoginInfo(String jsonString) {
        // Reads the login session fields from the Values object, but only when the reply reports
        // success. On any other result code only ExecuteResult and ExecuteMsg are filled.
        LoginInfo loginInfo = null;
        try {
            loginInfo = new LoginInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            // Success is the exact string "1". An integer 1 in the JSON also matches, because
            // optString renders it as "1", but values such as "01" or "true" do not.
            if("1".equals(ExecuteResult)){
            	// getJSONObject throws when Values is absent or is not an object, which jumps to
            	// the catch before any login field or status field is set.
            	JSONObject jsonobject_values = jsonObject.getJSONObject("Values");
            	String token = jsonobject_values.optString("token");
            	String id = jsonobject_values.optString("id");
            	String username = jsonobject_values.optString("username");
            	// The avatar arrives under the key headpath but is stored through setImgUrl, the
            	// same setter name the status reply uses for its top-level ImgUrl.
            	String ImgUrl = jsonobject_values.optString("headpath");
            	// The snake_case key default_community_id is stored through setDefaultcommunityid.
            	// Renaming either side breaks the mapping silently, because optString would just
            	// return "".
            	String defaultcommunityid = jsonobject_values.optString("default_community_id");
            	loginInfo.setToken(token);
                loginInfo.setId(id);
                loginInfo.setUsername(username);
                loginInfo.setImgUrl(ImgUrl);
                loginInfo.setDefaultcommunityid(defaultcommunityid);
            }
            // The status is written after the Values block, so a success reply whose Values fails
            // to parse returns a LoginInfo with neither result nor message set. Most methods below
            // write the status first instead.
            loginInfo.setExecuteResult(ExecuteResult);
            loginInfo.setExecuteMsg(ExecuteMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /**
     * 解析个人信息返回信息
     */
    public static PersonalInformation getPersonalInformation(String jsonString) {
        // Copies six profile fields from Values on success. Like getLoginInfo, it records
        // ExecuteResult and ExecuteMsg only after that block, so a success reply with a missing or
        // non-object Values returns without any status.
        PersonalInformation pInformation = null;
        try {
            pInformation= new PersonalInformation();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            if("1".equals(ExecuteResult)){
                // Unlike optString, getJSONObject throws on a missing or wrongly typed Values,
                // ending the method in the catch.
                JSONObject jsonobject_values = jsonObject.getJSONObject("Values");
                String username = jsonobject_values.optString("username");
                String mobile = jsonobject_values.optString("mobile");
                String sex = jsonobject_values.optString("sex");
                String birthday = jsonobject_values.optString("birthday");
                String id = jsonobject_values.optString("id");
                // thumb is kept as a plain string, exactly as optString renders it.
                String thumb = jsonobject_values.optString("thumb");
                pInformation.setUsername(username);
                pInformation.setMobile(mobile);
                pInformation.setSex(sex);
                pInformation.setBirthday(birthday);
                pInformation.setId(id);
                pInformation.setThumb(thumb);
            }
            // Reached only if the Values block finished or was skipped because the result was not
            // "1".
            pInformation.setExecuteResult(ExecuteResult);
            pInformation.setExecuteMsg(ExecuteMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pInformation;
    }

    /**
     * 解析用户头像信息返回信息
     */
    public static HeadPicInfo getHeadPicInfo(String jsonString) {
        // Records the status before touching Values. A success reply with no usable Values still
        // hands the caller its result code and message, with FileID and FilePath left unset.
        HeadPicInfo headPicInfo = null;
        try {
            headPicInfo= new HeadPicInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            headPicInfo.setExecuteResult(ExecuteResult);
            headPicInfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                JSONObject jsonobject_values = jsonObject.getJSONObject("Values");
                // The keys FileID and FilePath are case-sensitive in org.json, so a reply using
                // fileid would leave both fields as "".
                String fileid = jsonobject_values.optString("FileID");
                String filepath = jsonobject_values.optString("FilePath");
                headPicInfo.setFileID(fileid);
                headPicInfo.setFilePath(filepath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headPicInfo;
    }

    /**
     * 解析我的房屋返回信息
     */
    public static MyHouseInfo getMyHouseInfo(String jsonString) {
        // Builds one HashMap per element of the Values array, with six string keys named exactly
        // like the JSON keys. For Values [{"HouseName":"A","Status":"1"}], the list holds one map
        // with HouseName "A", Status "1" and the other four keys set to "".
        MyHouseInfo myHouseInfo = null;
        try {
            myHouseInfo = new MyHouseInfo();
            // The list is filled locally and attached only after the loop completes. An element
            // that is not an object makes getJSONObject throw, and then no partial list reaches
            // the result.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            // Status is stored before the array is read, so it survives any failure in the loop.
            myHouseInfo.setExecuteResult(ExecuteResult);
            myHouseInfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // An empty Values array yields an empty list that is still attached. A Values that
                // is an object rather than an array throws instead.
                JSONArray array = jsonObject.getJSONArray("Values");
                // Rows keep the order of the JSON array, so list index i corresponds to array
                // element i.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("HouseName", ele.optString("HouseName"));
                    map.put("BuildingName", ele.optString("BuildingName"));
                    map.put("CommunityName", ele.optString("CommunityName"));
                    map.put("UnitName", ele.optString("UnitName"));
                    map.put("CityName", ele.optString("CityName"));
                    map.put("Status", ele.optString("Status"));
                    list.add(map);
                }
                myHouseInfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHouseInfo;
    }

    /**
     * 解析我的小区返回信息
     */
    public static MyHouseCommunityInfo getMyHouseCommunityInfo(String jsonString) {
        // Turns each Values element into a row with community_id, CommunityAreaID, name, City and
        // areaName. The map keys keep the JSON's mixed spelling, so readers must use the same
        // case, for example CommunityAreaID but areaName.
        MyHouseCommunityInfo myHouseCommunityInfo = null;
        try {
            myHouseCommunityInfo = new MyHouseCommunityInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            myHouseCommunityInfo.setExecuteResult(ExecuteResult);
            myHouseCommunityInfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // The list is attached only after every element parses; one non-object element
                // leaves the list unset while the status remains.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("community_id", ele.optString("community_id"));
                    map.put("CommunityAreaID", ele.optString("CommunityAreaID"));
                    map.put("name", ele.optString("name"));
                    map.put("City", ele.optString("City"));
                    map.put("areaName", ele.optString("areaName"));
                    map.put("community_id", ele.optString("community_id"));
                    list.add(map);
                }
                myHouseCommunityInfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHouseCommunityInfo;
    }

    /**
     * 解析我的楼号返回信息
     */
    public static MyHouseBuildingInfo getMyHouseBuildingInfo(String jsonString) {
        // Each row keeps a building's own building_id, the communityarea_id it carries and its
        // display name, all as strings.
        MyHouseBuildingInfo myHouseBuildingInfo = null;
        try {
            myHouseBuildingInfo = new MyHouseBuildingInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            myHouseBuildingInfo.setExecuteResult(ExecuteResult);
            myHouseBuildingInfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // Same all-or-nothing rule as the other list readers: setList runs only after the
                // loop reads every element.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("building_id", ele.optString("building_id"));
                    map.put("communityarea_id", ele.optString("communityarea_id"));
                    map.put("name", ele.optString("name"));
                    list.add(map);
                }
                myHouseBuildingInfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHouseBuildingInfo;
    }

    /**
     * 解析我的单元号返回信息
     */
    public static MyHouseUnitInfo getMyHouseUnitInfo(String jsonString) {
        // Each row keeps a unit's display name, its unit_id and the building_id stored with it,
        // all as strings read through optString.
        MyHouseUnitInfo myHouseUnitInfo = null;
        try {
            myHouseUnitInfo = new MyHouseUnitInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            myHouseUnitInfo.setExecuteResult(ExecuteResult);
            myHouseUnitInfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", ele.optString("name"));
                    map.put("unit_id", ele.optString("unit_id"));
                    map.put("building_id", ele.optString("building_id"));
                    list.add(map);
                }
                myHouseUnitInfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHouseUnitInfo;
    }

    /**
     * 解析我的门牌号返回信息
     */
    public static MyHouseAddressesInfo getMyHouseAddressesInfo(String jsonString) {
        // Each row holds only a display name and a house_id. A house entry without either key
        // still produces a row, with "" in that slot.
        MyHouseAddressesInfo myHouseAddressesInfo = null;
        try {
            myHouseAddressesInfo = new MyHouseAddressesInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            myHouseAddressesInfo.setExecuteResult(ExecuteResult);
            myHouseAddressesInfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", ele.optString("name"));
                    map.put("house_id", ele.optString("house_id"));
                    list.add(map);
                }
                myHouseAddressesInfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHouseAddressesInfo;
    }

    /**
     * 获取在线开门列表
     */
    public static UnlockingInfo getUnlockingInfo(String jsonString) {
        // Copies eight keys from each element of the Values array into a string map. waiting_time
        // stays a string, so any numeric use needs parsing by the reader, and an absent value
        // arrives as "".
        UnlockingInfo unlockinginfo = null;
        try {
            unlockinginfo = new UnlockingInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            unlockinginfo.setExecuteResult(ExecuteResult);
            unlockinginfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // A failed reply skips this block entirely, leaving the list unset rather than
                // empty; readers should tell the two apart through ExecuteResult.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("keys_id", ele.optString("keys_id"));
                    map.put("community_id", ele.optString("community_id"));
                    map.put("lock_id", ele.optString("lock_id"));
                    map.put("uid", ele.optString("uid"));
                    map.put("waiting_time", ele.optString("waiting_time"));
                    map.put("name", ele.optString("name"));
                    map.put("sn", ele.optString("sn"));
                    map.put("pwd", ele.optString("pwd"));
                    list.add(map);
                }
                unlockinginfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unlockinginfo;
    }

    /**
     * 获取服务热线
     */
    public static HotLineInfo getHotLineInfo(String jsonString) {
        // Each row holds a hotline's name, tel and description. tel is kept as the raw string, so
        // leading zeros or separators in the reply are preserved.
        HotLineInfo hotlineinfo = null;
        try {
            hotlineinfo = new HotLineInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            hotlineinfo.setExecuteResult(ExecuteResult);
            hotlineinfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // Values must be an array here; a single object under Values throws and leaves the
                // list unset.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", ele.optString("name"));
                    map.put("tel", ele.optString("tel"));
                    map.put("description", ele.optString("description"));
                    list.add(map);
                }
                hotlineinfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotlineinfo;
    }

    /**
     * 获取物业介绍
     */
    public static PropertyIntroductionInfo getPropertyIntroductionInfo(String jsonString) {
        // Reads Values without checking ExecuteResult. The status is set first, then a reply
        // lacking a Values object throws in getJSONObject, leaving name and content unset while
        // the result code and message stay available.
        PropertyIntroductionInfo propertyintroductioninfo = null;
        try {
            propertyintroductioninfo = new PropertyIntroductionInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            propertyintroductioninfo.setExecuteResult(ExecuteResult);
            propertyintroductioninfo.setExecuteMsg(ExecuteMsg);
            // Any result code, including a failure, reaches this read. Only the presence and type
            // of Values decide whether name and content get filled.
            JSONObject js_Values = jsonObject.getJSONObject("Values");
            String name = js_Values.optString("name");
            String content = js_Values.optString("content");
            propertyintroductioninfo.setName(name);
            propertyintroductioninfo.setContent(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertyintroductioninfo;
    }

    /**
     * 获取公告列表
     */
    public static AnnouncementInfo getAnnouncementInfo(String jsonString) {
        // Also copies the top-level ExecuteCount, as a string and regardless of the result code.
        // Each row holds title, create_time and notice_id.
        AnnouncementInfo announcementinfo = null;
        try {
            announcementinfo = new AnnouncementInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            // ExecuteCount is taken from the reply, not derived from the rows. ExecuteCount "25"
            // with a Values array of 10 elements gives a count of "25" and a list of size 10.
            String ExecuteCount = jsonObject.optString("ExecuteCount");
            announcementinfo.setExecuteResult(ExecuteResult);
            announcementinfo.setExecuteMsg(ExecuteMsg);
            announcementinfo.setExecuteCount(ExecuteCount);
            if("1".equals(ExecuteResult)){
                // On success Values must be an array; on failure the count is still stored, but no
                // list is attached.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", ele.optString("title"));
                    map.put("create_time", ele.optString("create_time"));
                    map.put("notice_id", ele.optString("notice_id"));
                    list.add(map);
                }
                announcementinfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return announcementinfo;
    }

    /**
     * 解析公告详情
     */
    public static AnnouncementDetailsInfo getAnnouncementDetailsInfo(String jsonString) {
        // Like getPropertyIntroductionInfo, this reads Values whatever the result code. title and
        // content stay unset when Values is missing or is not an object, while the status is
        // already recorded.
        AnnouncementDetailsInfo announcementdetailsinfo = null;
        try {
            announcementdetailsinfo = new AnnouncementDetailsInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            announcementdetailsinfo.setExecuteResult(ExecuteResult);
            announcementdetailsinfo.setExecuteMsg(ExecuteMsg);
            // getJSONObject throws for a missing Values; optString below only covers missing keys
            // inside it.
            JSONObject js_Values = jsonObject.getJSONObject("Values");
            String title = js_Values.optString("title");
            String content = js_Values.optString("content");
            announcementdetailsinfo.setTitle(title);
            announcementdetailsinfo.setContent(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return announcementdetailsinfo;
    }

    /**
     * 获取社区事项列表
     */
    public static CommunityMattersInfo getCommunityMattersInfo(String jsonString) {
        // Stores ExecuteCount alongside the status. On success each row carries activity_id,
        // title, content, UrlPath and create_time as strings.
        CommunityMattersInfo communitymattersinfo = null;
        try {
            communitymattersinfo = new CommunityMattersInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            String ExecuteCount = jsonObject.optString("ExecuteCount");
            communitymattersinfo.setExecuteResult(ExecuteResult);
            communitymattersinfo.setExecuteMsg(ExecuteMsg);
            communitymattersinfo.setExecuteCount(ExecuteCount);
            if("1".equals(ExecuteResult)){
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("activity_id", ele.optString("activity_id"));
                    map.put("title", ele.optString("title"));
                    map.put("content", ele.optString("content"));
                    // UrlPath keeps its capitalised JSON spelling as the map key, unlike the
                    // lower-case keys beside it.
                    map.put("UrlPath", ele.optString("UrlPath"));
                    map.put("create_time", ele.optString("create_time"));
                    list.add(map);
                }
                // Attached only after all elements parse, so the list is either complete or
                // absent.
                communitymattersinfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return communitymattersinfo;
    }

    /**
     * 获取社区事项详情
     */
    public static CommunityMattersDetailsInfo getCommunityMattersDetailsInfo(String jsonString) {
        // Reads Values unconditionally, so a failure reply that still carries a Values object
        // fills the four detail fields as well. Without one, the method stops after the status.
        CommunityMattersDetailsInfo communitymattersdetailsinfo = null;
        try {
            communitymattersdetailsinfo = new CommunityMattersDetailsInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            communitymattersdetailsinfo.setExecuteResult(ExecuteResult);
            communitymattersdetailsinfo.setExecuteMsg(ExecuteMsg);
            JSONObject js_Values = jsonObject.getJSONObject("Values");
            // Each of the four fields falls back to "" if its key is missing inside Values.
            String UrlPath = js_Values.optString("UrlPath");
            String title = js_Values.optString("title");
            String content = js_Values.optString("content");
            String create_time = js_Values.optString("create_time");
            communitymattersdetailsinfo.setUrlPath(UrlPath);
            communitymattersdetailsinfo.setTitle(title);
            communitymattersdetailsinfo.setContent(content);
            communitymattersdetailsinfo.setCreate_time(create_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return communitymattersdetailsinfo;
    }

    /**
     * 获取报修类型列表
     */
    public static HomeRepairTypeInfo getHomeRepairTypeInfo(String jsonString) {
        // Each repair-type row holds id and name as strings. An element lacking either key still
        // yields a row with "" there.
        HomeRepairTypeInfo homerepairtypeinfo = null;
        try {
            homerepairtypeinfo = new HomeRepairTypeInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            homerepairtypeinfo.setExecuteResult(ExecuteResult);
            homerepairtypeinfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // Values must be an array on success; anything else throws and leaves the list
                // unset.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", ele.optString("id"));
                    map.put("name", ele.optString("name"));
                    list.add(map);
                }
                homerepairtypeinfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homerepairtypeinfo;
    }

    /**
     * 获取绑定户列表
     */
    public static HomeRepairBindHouseInfo getHomeRepairBindHouseInfo(String jsonString) {
        // Each row pairs five display names with the house_id and community_id identifiers of the
        // same entry, so a caller can show names and still send the ids.
        HomeRepairBindHouseInfo homerepairbindhouseinfo = null;
        try {
            homerepairbindhouseinfo = new HomeRepairBindHouseInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            homerepairbindhouseinfo.setExecuteResult(ExecuteResult);
            homerepairbindhouseinfo.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // Same whole-list rule: the list is set only when every element of Values is an
                // object.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("CommunityName", ele.optString("CommunityName"));
                    map.put("UnitName", ele.optString("UnitName"));
                    map.put("CityName", ele.optString("CityName"));
                    map.put("BuildingName", ele.optString("BuildingName"));
                    map.put("HouseName", ele.optString("HouseName"));
                    map.put("house_id", ele.optString("house_id"));
                    map.put("community_id", ele.optString("community_id"));//小区id
                    list.add(map);
                }
                homerepairbindhouseinfo.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homerepairbindhouseinfo;
    }

    /**
     * 获取报修未解决列表
     */
    public static HomeRepairUnresolvedInfo getHomeRepairUnresolvedInfo(String jsonString) {
        // Stores ExecuteCount, then builds one row per Values element with seven string keys plus
        // a nested picture list. For an element with two picture_repairs entries, the row's
        // piclist holds two maps, each with a single path key.
        HomeRepairUnresolvedInfo Info = null;
        try {
            Info = new HomeRepairUnresolvedInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            String ExecuteCount = jsonObject.optString("ExecuteCount");
            Info.setExecuteResult(ExecuteResult);
            Info.setExecuteMsg(ExecuteMsg);
            Info.setExecuteCount(ExecuteCount);
            if("1".equals(ExecuteResult)){
                // On a failure result no Values access happens, and only the status and count are
                // stored.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("repair_id", ele.optString("repair_id"));
                    map.put("username", ele.optString("username"));
                    map.put("content", ele.optString("content"));
                    map.put("create_time", ele.optString("create_time"));
                    map.put("categoryName", ele.optString("categoryName"));
                    map.put("status", ele.optString("status"));
                    // repair_cost is copied as a string, so a numeric 12.5 becomes "12.5" and an
                    // absent cost becomes "".
                    map.put("repair_cost", ele.optString("repair_cost"));
                    //获取到piclist
                    List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
                    // getJSONArray throws when an element lacks picture_repairs or holds a
                    // non-array there. Because setList runs only after the outer loop, that one
                    // element drops the whole list, not just its own row.
                    JSONArray pic_array = ele.getJSONArray("picture_repairs");
                    // An empty picture_repairs array gives an empty piclist, which still counts as
                    // success for that row.
                    for (int j = 0; j < pic_array.length(); j++) {
                        JSONObject pic_ele = pic_array.getJSONObject(j);
                        Map<String, Object> pic_map = new HashMap<String, Object>();
                        pic_map.put("path", pic_ele.optString("path"));
                        pic_list.add(pic_map);
                    }
                    // piclist is the only map value that is a List of maps rather than a String,
                    // so readers of this key must cast accordingly.
                    map.put("piclist", pic_list);
                    list.add(map);
                }
                Info.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Info;
    }

    /**
     * 获取小区列表
     */
    public static CommunitylistInfo getCommunitylistInfo(String jsonString) {
        // Each row holds community_id and name. Unlike the house-selection readers above, there is
        // no area or city field here.
        CommunitylistInfo info = null;
        try {
            info = new CommunitylistInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // The list is set only after the loop, so a non-object element leaves it unset.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("community_id", ele.optString("community_id"));
                    map.put("name", ele.optString("name"));
                    list.add(map);
                }
                info.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取投诉已解决列表
     */
    public static ComplaintSolvedInfo getComplaintSolvedInfo(String jsonString) {
        // Stores ExecuteCount and, on success, six string keys per complaint row, including the
        // complaints_id used to identify it and the ComplaintsHeadImg image value.
        ComplaintSolvedInfo info = null;
        try {
            info = new ComplaintSolvedInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            String ExecuteCount = jsonObject.optString("ExecuteCount");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            info.setExecuteCount(ExecuteCount);
            if("1".equals(ExecuteResult)){
                // Values must be an array on success; any element that is not an object aborts the
                // whole list.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("create_time", ele.optString("create_time"));
                    map.put("title", ele.optString("title"));
                    map.put("categoryname", ele.optString("categoryname"));
                    map.put("status", ele.optString("status"));
                    map.put("ComplaintsHeadImg", ele.optString("ComplaintsHeadImg"));
                    map.put("complaints_id", ele.optString("complaints_id"));
                    list.add(map);
                }
                info.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取投诉未解决列表
     */
    public static ComplaintUnresolvedInfo getComplaintUnresolvedInfo(String jsonString) {
        // Parsed exactly like getComplaintSolvedInfo, with the same ExecuteCount handling and the
        // same six row keys, but into a ComplaintUnresolvedInfo.
        ComplaintUnresolvedInfo info = null;
        try {
            info = new ComplaintUnresolvedInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            String ExecuteCount = jsonObject.optString("ExecuteCount");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            info.setExecuteCount(ExecuteCount);
            if("1".equals(ExecuteResult)){
                // The all-or-nothing list rule applies here too: a single bad element leaves the
                // list unset.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("create_time", ele.optString("create_time"));
                    map.put("title", ele.optString("title"));
                    map.put("categoryname", ele.optString("categoryname"));
                    map.put("status", ele.optString("status"));
                    map.put("ComplaintsHeadImg", ele.optString("ComplaintsHeadImg"));
                    map.put("complaints_id", ele.optString("complaints_id"));
                    list.add(map);
                }
                info.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取投诉详情
     */
    public static ComplaintDetailsInfo getComplaintDetailsInfo(String jsonString) {
        // Fills the scalar fields, then commentList, then pictureList, attaching each before the
        // next starts. A missing pictureList leaves the comments set but no pictures, and a
        // missing commentList leaves neither list set.
        ComplaintDetailsInfo info = null;
        try {
            info = new ComplaintDetailsInfo();
            List<Map<String, Object>> comment_list = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> picture_list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            // The two lists are created before this check, but are attached only on success; a
            // failure result leaves both unset.
            if("1".equals(ExecuteResult)){
                JSONObject jsonobject_values = jsonObject.getJSONObject("Values");
                String realname = jsonobject_values.optString("realname");
                String create_time = jsonobject_values.optString("create_time");
                String categoryname = jsonobject_values.optString("categoryname");
                String title = jsonobject_values.optString("title");
                String content = jsonobject_values.optString("content");
                // score is a string here; a numeric score in the reply arrives rendered by
                // optString, for example "4".
                String score = jsonobject_values.optString("score");
                String complaintsheadimg = jsonobject_values.optString("ComplaintsHeadImg");
                info.setRealname(realname);
                info.setCreate_time(create_time);
                info.setCategoryname(categoryname);
                info.setTitle(title);
                info.setContent(content);
                info.setComplaintsHeadImg(complaintsheadimg);
                info.setScore(score);
                //获取到commentList
                JSONArray comment_array = jsonobject_values.getJSONArray("commentList");
                for (int i = 0; i < comment_array.length(); i++) {
                    JSONObject comment_ele = comment_array.getJSONObject(i);
                    Map<String, Object> comment_map = new HashMap<String, Object>();
                    // Each comment map has four string keys, commentName, commentHeadImg, comment
                    // and create_time, all defaulting to "".
                    comment_map.put("commentName", comment_ele.optString("commentName"));
                    comment_map.put("commentHeadImg", comment_ele.optString("commentHeadImg"));
                    comment_map.put("comment", comment_ele.optString("comment"));
                    comment_map.put("create_time", comment_ele.optString("create_time"));
                    comment_list.add(comment_map);
                }
                info.setCommentList(comment_list);
                //获取到pictureList
                JSONArray picture_array = jsonobject_values.getJSONArray("pictureList");
                for (int i = 0; i < picture_array.length(); i++) {
                    JSONObject picture_ele = picture_array.getJSONObject(i);
                    Map<String, Object> picture_map = new HashMap<String, Object>();
                    // Each picture map carries just the path string; an entry without path becomes
                    // a map holding "".
                    picture_map.put("path", picture_ele.optString("path"));
                    picture_list.add(picture_map);
                }
                info.setPictureList(picture_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取来访历史列表
     */
    public static VisitorHistoryInfo getVisitorHistoryInfo(String jsonString) {
        // Stores ExecuteCount and, on success, a row per visitor with guest_id, guest_name,
        // guest_mobile and expected_time as strings.
        VisitorHistoryInfo info = null;
        try {
            info = new VisitorHistoryInfo();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            String ExecuteCount = jsonObject.optString("ExecuteCount");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            info.setExecuteCount(ExecuteCount);
            if("1".equals(ExecuteResult)){
                // Values must be an array on success, and the list is attached only after every
                // element parses.
                JSONArray array = jsonObject.getJSONArray("Values");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ele = array.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("guest_id", ele.optString("guest_id"));
                    map.put("guest_name", ele.optString("guest_name"));
                    map.put("guest_mobile", ele.optString("guest_mobile"));
                    map.put("expected_time", ele.optString("expected_time"));
                    list.add(map);
                }
                info.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取来访详细信息
     */
    public static VisitorDetailsInfo getVisitorDetailsInfo(String jsonString) {
        // Copies four visitor fields from Values only when the result is "1". The status is set
        // first, so it survives a missing Values.
        VisitorDetailsInfo info = null;
        try {
            info = new VisitorDetailsInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                // A success reply whose Values is absent or not an object throws here, leaving all
                // four fields unset.
                JSONObject jsonobject_values = jsonObject.getJSONObject("Values");
                String guest_name = jsonobject_values.optString("guest_name");
                String guest_mobile = jsonobject_values.optString("guest_mobile");
                String sex = jsonobject_values.optString("sex");
                String expected_time = jsonobject_values.optString("expected_time");
                info.setGuest_name(guest_name);
                info.setGuest_mobile(guest_mobile);
                info.setSex(sex);
                info.setExpected_time(expected_time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取报修历史详细信息
     */
    public static RepairDetailsInfo getRepairDetailsInfo(String jsonString) {
        // Copies ten scalar fields, then the nested replymodel object, then the picture_repairs
        // array. A missing replymodel throws after the scalars are set, so reply and piclist stay
        // unset while the other fields are filled.
        RepairDetailsInfo info = null;
        try {
            info = new RepairDetailsInfo();
            JSONObject jsonObject = new JSONObject(jsonString);
            String ExecuteResult = jsonObject.optString("ExecuteResult");
            String ExecuteMsg = jsonObject.optString("ExecuteMsg");
            info.setExecuteResult(ExecuteResult);
            info.setExecuteMsg(ExecuteMsg);
            if("1".equals(ExecuteResult)){
                JSONObject jsonobject_values = jsonObject.getJSONObject("Values");
                String username = jsonobject_values.optString("username");
                String content = jsonobject_values.optString("content");
                String create_time = jsonobject_values.optString("create_time");
                String categoryName = jsonobject_values.optString("categoryName");
                String status = jsonobject_values.optString("status");
                // repair_cost and score are stored as strings, exactly as optString renders them,
                // so an absent value is "".
                String repair_cost = jsonobject_values.optString("repair_cost");
                String RepairHeadImg = jsonobject_values.optString("RepairHeadImg");
                String repairer = jsonobject_values.optString("repairer");
                String repairer_mobile = jsonobject_values.optString("repairer_mobile");
                String score = jsonobject_values.optString("score");
                info.setUsername(username);
                info.setContent(content);
                info.setCreate_time(create_time);
                info.setCategoryName(categoryName);
                info.setStatus(status);
                info.setRepair_cost(repair_cost);
                info.setRepairHeadImg(RepairHeadImg);
                info.setRepairer(repairer);
                info.setRepairer_mobile(repairer_mobile);
                info.setScore(score);
                //获取到replymodel
                JSONObject jsonobject_replymodel = jsonobject_values.getJSONObject("replymodel");
                String reply = jsonobject_replymodel.optString("reply");
                info.setReply(reply);
                //获取到piclist
                List<Map<String, Object>> pic_list = new ArrayList<Map<String, Object>>();
                // picture_repairs is read after reply is set, so a missing array keeps the reply
                // text but leaves piclist unset.
                JSONArray pic_array = jsonobject_values.getJSONArray("picture_repairs");
                for (int i = 0; i < pic_array.length(); i++) {
                    JSONObject pic_ele = pic_array.getJSONObject(i);
                    Map<String, Object> pic_map = new HashMap<String, Object>();
                    pic_map.put("path", pic_ele.optString("path"));
                    pic_list.add(pic_map);
                }
                // piclist is attached only after the loop finishes; an empty array gives an empty
                // list, and a non-object entry gives none.
                info.setPiclist(pic_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

}
