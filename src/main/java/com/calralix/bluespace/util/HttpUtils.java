/*
 * Sends form-encoded HTTP POST requests to server endpoints and turns the JSON replies into
 * results or into shared fields on Constants. Every endpoint method passes its JSON parameter
 * string to httpPostWithJSON with Constants.URL plus the endpoint name. That method turns the JSON
 * into form fields and checks the reply's code, then returns the "result" object or null. Endpoint
 * methods then check the keys they need, throwing JException when a required one is missing, and
 * store values such as TOKEN, VIDEOMEETING and USERTEMP data or build Version, MeetingPlan and
 * string arrays.
 */
package com.calralix.bluespace.util;

import com.welsara.framework.activity.JException;
import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.GID;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.bean.MeetingPlan;
import com.calralix.bluespace.bean.Version;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	
	 /**
	  * Connect and socket timeout in milliseconds (60 s); it is public and mutable, so a change
	  * applies to every later request.
	  */
	 public static int timeout = 60 * 1000; // 超时
	
    private static final String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";
    private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    
    public static JSONObject httpPostWithJSON(String url, String param) throws JException {
        String responseBody = "";
        JSONObject jsonResult = null;
        // Tags the request and response log lines so they can be paired.
        long requestId = GID.gid().hashCode();
        JHTLogger.print(requestId+"请求URL："+url);
        // A new client is built for each call and its connection manager is shut down in finally,
        // so no connection is kept between calls.
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, timeout);
        HttpConnectionParams.setSoTimeout(basicHttpParams, timeout);
        HttpClient client = new DefaultHttpClient(basicHttpParams);

        HttpPost httpRequst = new HttpPost(url);
        httpRequst.addHeader("Content-Type", APPLICATION_FORM_URLENCODED);

        try {
            // UTF-8 is always supported on Java, so the catch is not expected to run.
            httpRequst.setEntity(new UrlEncodedFormEntity(getFormFields(param), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse httpResponse = client.execute(httpRequst);

            // Only HTTP 200 is parsed; any other status throws the generic network message.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(httpResponse.getEntity());
                JHTLogger.print(requestId+"       "+url+"   接收");
                jsonResult = new JSONObject(responseBody);
                // Codes 0 and -500 both pass as success; e.g. c=3 throws JException with code 3
                // and the decoded m message.
                if(jsonResult.getInt("c")!=0&&jsonResult.getInt("c")!=-500){
                    JHTLogger.print(requestId+"接口请求失败："+Base64Codec.decode(jsonResult.getString("m")));
                	throw new JException(jsonResult.getInt("c"), Base64Codec.decode(jsonResult.getString("m")));
                }
                // A successful reply without a result key yields null, which the endpoint methods
                // treat as no data.
                if(jsonResult.has("result"))
                	return jsonResult.getJSONObject("result");
				else
					return null;
            } else {
                throw new JException("服务器未响应，可能是您的网络不通畅哦！");
            }
        } catch (JSONException e) {
            // JSON and I/O errors are only logged here and then fall through to the generic
            // JException below, so callers see that exception instead.
            JHTLogger.print("异常：" + e.getMessage());
        } catch (IOException e) {
            JHTLogger.print("异常：" + e.getMessage());
        } finally {
            // Runs on return and on throw alike.
            client.getConnectionManager().shutdown();
        }

        // Reached only after a caught JSON or I/O error.
        throw new JException("服务器未响应，可能是您的网络不通畅哦！");
    }

    /**
     * Turns each top-level key of the JSON parameter into a form pair with the value as a string,
     * e.g. {"a":1} gives a=1. Invalid JSON is logged and leaves the list empty.
     */
    private static ArrayList<BasicNameValuePair> getFormFields(String param) {
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        try {
            JSONObject jsonParam = new JSONObject(param);
            Iterator<String> keys = jsonParam.keys();
            while (keys.hasNext()){
                String key = keys.next();
                BasicNameValuePair basicNameValuePair = new BasicNameValuePair(key, jsonParam.getString(key));
                list.add(basicNameValuePair);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 登陆方法
     * @param json
     */
    public static boolean login(String json) throws JException {
    	// A null result returns false. TOKEN is stored before userType is checked, so a rejected
    	// user type still leaves the new token in Constants.
    	JSONObject jsonResult = httpPostWithJSON(Constants.URL+"login", json);
            if(jsonResult !=null){
                try {
                    if(!jsonResult.has("token")){
                        JHTLogger.print("token 参数未返回");
                        throw new JException("token 参数未返回");
                    }
                	Constants.TOKEN = jsonResult.getString("token");
					if(!jsonResult.has("userType")){
						JHTLogger.print("userType 参数未返回");
						throw new JException("userType 参数未返回");
					}
					// Any user type other than 4 is rejected with an exception rather than
					// returning false.
					if(jsonResult.getInt("userType")!=4)
						throw new JException("非蓝域空间用户");
					return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return false;
    }

	/**
	 * 检查版本
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static Version checkUpdateRevision(String json) throws JException {
		// Each missing field is only logged and leaves that Version field unset; the Version is
		// returned only when isRequired was present, otherwise null.
		final JSONObject jsonResult = httpPostWithJSON(Constants.URL+"checkUpdateRevision", json);
		if(jsonResult !=null){
			try {
				Version version = new Version();
				if(!jsonResult.has("fileName")){
					JHTLogger.print("fileName 参数未返回，丢弃该数据");
				}else
				version.fileName = jsonResult.getString("fileName");
				if(!jsonResult.has("filePath")){
					JHTLogger.print("filePath 参数未返回，丢弃该数据");
				}else
				version.filePath = Base64Codec.decode(jsonResult.getString("filePath"));
				if(!jsonResult.has("fileSize")){
					JHTLogger.print("fileSize 参数未返回，丢弃该数据");
				}else {
					// Kilobytes truncated to two decimals, e.g. 5000 gives 4.8828125 and then
					// 4.88; passing through a String keeps BigDecimal from taking the double's
					// full binary expansion.
					String fileSize = ""+jsonResult.getDouble("fileSize")/1024;
					version.fileSize = new BigDecimal(fileSize).setScale(2, RoundingMode.DOWN).doubleValue();
				}
				if(!jsonResult.has("version")){
					JHTLogger.print("version 参数未返回，丢弃该数据");
				}else
				version.version = jsonResult.getInt("version");
				if(!jsonResult.has("softVersion")){
					JHTLogger.print("softVersion 参数未返回，丢弃该数据");
				}else
				version.soft_version = jsonResult.getString("softVersion");
				boolean hasRequired = false;
				if(!jsonResult.has("isRequired")){
					JHTLogger.print("isRequired 参数未返回，丢弃该数据");
				}else {
					// Only the value 1 means the update is required.
					version.isRequired = jsonResult.getInt("isRequired") == 1;
					hasRequired = true;
				}
				if(!jsonResult.has("desc")){
					JHTLogger.print("desc 参数未返回，丢弃该数据");
				}else
					version.desc = Base64Codec.decode(jsonResult.getString("desc"));
				// the version is only returned when isRequired was present
				if(hasRequired)
					return version;
			} catch (JSONException e) {
				JHTLogger.print(e.getMessage(),e);
			}
		}
		return null;
	}
	
	/**
	 *	初始化视讯会议
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static boolean blueSpaceVideoMeetingInitParams(String json) throws JException {
		// appKey, appSecret and domain are required and are stored in that order, so a missing
		// later key throws after the earlier ones are already set. A JSON error returns false.
		JSONObject jsonResult = httpPostWithJSON(Constants.URL+"blueSpaceVideoMeetingInitParams", json);
        if(jsonResult !=null){
        	try {
            	if(!jsonResult.has("appKey")){
                    JHTLogger.print("appKey 参数未返回");
                    throw new JException("appKey 参数未返回");
                }
				Constants.VIDEOMEETING.setApp_key(jsonResult.getString("appKey"));
            	if(!jsonResult.has("appSecret")){
                    JHTLogger.print("appSecret 参数未返回");
                    throw new JException("appSecret 参数未返回");
                }
				Constants.VIDEOMEETING.setApp_secret(jsonResult.getString("appSecret"));
            	if(!jsonResult.has("domain")){
                    JHTLogger.print("domain 参数未返回");
                    throw new JException("domain 参数未返回");
                }
				Constants.VIDEOMEETING.setDomain(jsonResult.getString("domain"));
			} catch (JSONException e) {
				JHTLogger.print(e.getMessage(),e);
				return false;
			}
        }
        // True only when the server returned a result object.
        return jsonResult != null;
	}
	
	/**
	 * 获取用户信息
	 * @param json
	 */
	public static void blueSpaceUserInfo(String json) throws JException {
		// sim and type are required and throw when missing; nickName, pmi and totalNumber are
		// optional. Fields stored before a failure stay set in USERTEMP, and a null result changes
		// nothing.
		JSONObject jsonResult = httpPostWithJSON(Constants.URL+"blueSpaceUserInfo", json);
        if(jsonResult !=null){
        	try {
            	if(!jsonResult.has("sim")){
                    JHTLogger.print("sim 参数未返回");
                    throw new JException("sim 参数未返回");
                }
				Constants.USERTEMP.setSim(jsonResult.getString("sim"));
            	if(!jsonResult.has("nickName")){
                    JHTLogger.print("nickName 参数未返回");
                }else
				Constants.USERTEMP.setName(jsonResult.getString("nickName"));
            	if(!jsonResult.has("type")){
                    JHTLogger.print("type 参数未返回");
                    throw new JException("type 参数未返回");
                }
				Constants.USERTEMP.setStatus(jsonResult.getInt("type"));
            	if(!jsonResult.has("pmi")){
                    JHTLogger.print("pmi 参数未返回");
                }else
				Constants.USERTEMP.setPmi(jsonResult.getString("pmi"));
            	if(!jsonResult.has("totalNumber")){
                    JHTLogger.print("totalNumber 参数未返回");
                }else
				Constants.USERTEMP.setTotal_nember(jsonResult.getInt("totalNumber"));
			} catch (JSONException e) {
				JHTLogger.print(e.getMessage(),e);
			}
        }
	}
	
	/**
	 * 退出
	 * @param json
	 * @throws JException
	 */
	public static boolean logout(String json)throws JException {
		// The reply is ignored; failures show only as a JException, so true is returned whenever
		// no exception is thrown.
		httpPostWithJSON(Constants.URL+"logout", json);
		return true;
	}

	/**
	 * 添加/修改会议计划
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static boolean blueSpaceMeetingPlan(String json) throws JException {
		// Same pattern as logout: true unless httpPostWithJSON throws.
		httpPostWithJSON(Constants.URL+"blueSpaceMeetingPlan",json);
		return true;
	}

	/**
	 * True unless httpPostWithJSON throws.
	 */
	public static boolean blueSpaceMeetingPlanModify(String json) throws JException {
		httpPostWithJSON(Constants.URL+"blueSpaceMeetingPlanModify",json);
		return true;
	}
	/**
	 * 删除会议计划
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static boolean blueSpaceMeetingPlanDelete(String json) throws JException {
		// True unless httpPostWithJSON throws.
		httpPostWithJSON(Constants.URL+"blueSpaceMeetingPlanDelete",json);
		return true;
	}
	
	/**
	 * Returns null when there is no result, no plan array, or a JSON error; otherwise a list,
	 * which may be empty. Entries missing id, title, time, planDate, startTime or endTime are
	 * skipped, as are entries whose pmi differs from the user's; pwd and pmi may be absent.
	 */
	public static List<MeetingPlan> blueSpaceMeetingPlanHistoryList(String json) throws JException {
		JSONObject jsonResult = httpPostWithJSON(Constants.URL+"blueSpaceMeetingPlanHistoryList",json);
		if(jsonResult !=null){
            try {
				JSONArray plans = null;
				if(jsonResult.has("plan"))
					plans = jsonResult.getJSONArray("plan");
            	if(plans!=null){
            		List<MeetingPlan> list = new ArrayList<MeetingPlan>();
            		for(int i=0;i<plans.length();i++){
            			MeetingPlan plan = new MeetingPlan();
            			// Any continue drops the partly filled plan, because list.add runs only
            			// after every check passes.
            			JSONObject obj = plans.getJSONObject(i);
            			if(!obj.has("id")){
            				JHTLogger.print("id 参数未返回，丢弃该数据");
            				continue;
            			}else {
							plan.id = obj.getLong("id");
							if(!obj.has("title")){
								JHTLogger.print("title 参数未返回，丢弃该数据");
								continue;
							}else {
								plan.title = Base64Codec.decode(obj.getString("title"));
								if(!obj.has("pwd")){
									JHTLogger.print("pwd 参数未返回");
								}else
									plan.pwd = obj.getString("pwd");
								if(!obj.has("pmi")){
									JHTLogger.print("pmi 参数未返回");
								}else {
									String mPmi = obj.getString("pmi");
									// Constants.USER.getPmi() must be non-null here, since equals
									// is called on it.
									if(!Constants.USER.getPmi().equals(mPmi)){
										JHTLogger.print("返回的PMI和用户的PMI不符，丢弃该数据");
										continue;
									}
								}
								if(!obj.has("time")){
									JHTLogger.print("time 参数未返回，丢弃该数据");
									continue;
								}else
									plan.time = obj.getLong("time");
								if(!obj.has("planDate")){
									JHTLogger.print("planDate 参数未返回，丢弃该数据");
									continue;
								}else
									plan.date = obj.getString("planDate");
								if(!obj.has("startTime")){
									JHTLogger.print("startTime 参数未返回，丢弃该数据");
									continue;
								}else
									plan.start_time = obj.getString("startTime");
								if(!obj.has("endTime")){
									JHTLogger.print("endTime 参数未返回，丢弃该数据");
									continue;
								}else
									plan.end_time = obj.getString("endTime");
								list.add(plan);
							}
						}

            		}
            		return list;
            	}
			} catch (JSONException e) {
				// A JSON error in any entry discards the whole list and returns null.
				JHTLogger.print(e.getMessage(),e);
			}
		}
		return null;
	}
	
	/**
	 * 保持视讯会议会话
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static boolean blueSpaceVideoMeetingKeepalive(String json) throws JException {
		// True unless httpPostWithJSON throws.
		httpPostWithJSON(Constants.URL+"blueSpaceVideoMeetingKeepalive",json);
		return true;
	}
	
	/**
	 * 注册视讯会议
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static boolean blueSpaceVideoMeetingRegister(String json) throws JException {
		// True unless httpPostWithJSON throws.
		httpPostWithJSON(Constants.URL+"blueSpaceVideoMeetingRegister",json);
		return true;
	}
	/**
	 * 创建并进入视讯会议
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static String[] blueSpaceCreateVideoMeeting(String json) throws JException {
		// Missing required keys throw JException; a pmi that differs from the user's returns null,
		// while a missing pmi is accepted.
		JSONObject jsonResult = httpPostWithJSON(Constants.URL+"blueSpaceCreateVideoMeeting", json);
        if(jsonResult !=null){
        	try {
        		String[] strings = new String[4]; //videoMeetingId,userId,userToken,recordId
            	if(!jsonResult.has("videoMeetingId")){
                    JHTLogger.print("videoMeetingId 参数未返回");
                    throw new JException("videoMeetingId 参数未返回");
                }
				strings[0]=(jsonResult.getString("videoMeetingId"));
            	if(!jsonResult.has("userId")){
                    JHTLogger.print("userId 参数未返回");
                    throw new JException("userId 参数未返回");
                }
				strings[1]=(jsonResult.getString("userId"));
            	if(!jsonResult.has("userToken")){
                    JHTLogger.print("userToken 参数未返回");
                    throw new JException("userToken 参数未返回");
                }
				strings[2]=jsonResult.getString("userToken");
            	if(!jsonResult.has("pmi")){
                    JHTLogger.print("pmi 参数未返回");
                }else
				{
					String mpmi = jsonResult.getString("pmi");
					if(!Constants.USER.getPmi().equals(mpmi)){
						JHTLogger.print("返回的PMI和用户的PMI不符，丢弃该数据");
						return null;
					}
				}
            	if(!jsonResult.has("recordId")){
                    JHTLogger.print("recordId 参数未返回");
                    throw new JException("recordId 参数未返回");
                }
				// The long is stored as its decimal string, e.g. 42 becomes "42".
				strings[3]= ""+jsonResult.getLong("recordId");
				return strings;
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return null;
	}
	/**
	 * 加入视讯会议申请
	 * @param json
	 * @return
	 * @throws JException
	 */
	public static String[] blueSpaceJoinVideoMeetingApply(String json) throws JException {
		// A returned token replaces Constants.TOKEN, and its absence is only logged; null is
		// returned on no result or a JSON error.
		JSONObject jsonResult = httpPostWithJSON(Constants.URL+"blueSpaceJoinVideoMeetingApply",json);
        if(jsonResult !=null){
        	try {

        		String[] vid = new String[3]; // videoMeetingId,title,recordId
            	if(!jsonResult.has("videoMeetingId")){
                    JHTLogger.print("videoMeetingId 参数未返回");
                    throw new JException("videoMeetingId 参数未返回");
                }
				vid[0]=jsonResult.getString("videoMeetingId");
            	if(!jsonResult.has("title")){
                    JHTLogger.print("title 参数未返回");
                    throw new JException("title 参数未返回");
                }
				// The title arrives encoded and is decoded before it is returned.
				vid[1]=(Base64Codec.decode(jsonResult.getString("title")));

				if(!jsonResult.has("token")){
					JHTLogger.print("token 参数未返回");
				}else
					Constants.TOKEN = jsonResult.getString("token");
            	if(!jsonResult.has("recordId")){
                    JHTLogger.print("recordId 参数未返回");
                    throw new JException("recordId 参数未返回");
                }
				vid[2]=""+jsonResult.getLong("recordId");
				return vid;
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return null;
	}

	/**
	 *
	 * 意见反馈接口
	 * @param json
	 * @return
	 */
	public static boolean feedback(String json) throws JException {
		// True unless httpPostWithJSON throws.
		httpPostWithJSON(Constants.URL+"feedback",json);
		return true;
	}


}
