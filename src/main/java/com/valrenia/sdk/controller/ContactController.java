/*
 * Keeps process-wide static contact state and links AirEngine requests to the event callbacks that
 * answer them. Request methods pass their arguments to AirEngine. The matching event methods turn
 * engine structs into AirContact objects, update the in-memory list and its id map, write the
 * change to the DBProxy when one is set, and then notify the registered listener. Search results,
 * nearby contacts, the preference tree and presence states each live in their own static
 * collection, filled only by their own event method. A listener or proxy that is not yet set is
 * skipped silently, and nothing here synchronizes access to the shared collections.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructFollow;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructRecommendationLink;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.engine.StructUserTree;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.ContactListener;
import com.valrenia.sdk.listener.ContactPreferListener;
import com.valrenia.sdk.listener.ContactRelationListener;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactController {

	/**
	 * Persistence target for contact changes; every database write below is skipped while this is
	 * null.
	 */
	private static DBProxy dbProxy;
	private static AirContact currentContact;
	private static ContactListener contactListener;
	private static ContactRelationListener relationListener;
	/**
	 * Maps each ipoc id to the same AirContact object held in mContact_List; the two must always
	 * change together so lookups and iteration agree.
	 */
	private static HashMap<String, AirContact> mContact_ListMap = new HashMap<String, AirContact>();
	/**
	 * Ordered contact cache returned as-is by getContactList, so callers see later cache changes
	 * and any edits they make land in the cache itself.
	 */
	private static ArrayList<AirContact> mContact_List = new ArrayList<AirContact>();
	
	/**
	 * Grows with every successful search event and is emptied only by contactSearchResultClean.
	 */
	private static List<AirContact> mSearchContactList = new ArrayList<AirContact>();
	private static List<AirContact> mNearByContacts = new ArrayList<AirContact>();
	/**
	 * While false, the next non-empty nearby reply replaces mNearByContacts; each such reply sets
	 * it true so later pages append, and a caller sets it false again to start a fresh list.
	 */
	public static boolean mNearByContactsIsAppend = false;

	public static String locationX = "";
	public static String locationY = "";

	public static void SetDbProxy(DBProxy proxy) {
		dbProxy = proxy;
	}

	public static void setCurrentContact(AirContact contact) {
		currentContact = contact;
	}

	public static AirContact getCurrentContact() {
		return currentContact;
	}

	public static void setContactListener(ContactListener listener) {
		contactListener = listener;
	}

	public static void setRelationListener(ContactRelationListener listener) {
		relationListener = listener;
	}

	/**
	 * Returns null for an unknown id, which is how the event handlers test whether a contact is
	 * already cached.
	 */
	public static AirContact getContact(String ipocId) {
		return mContact_ListMap.get(ipocId);
	}

	public static ArrayList<AirContact> getContactList() {
		return mContact_List;
	}

	/**
	 * Adds to both collections only when no contact with the same ipoc id is cached; null and
	 * duplicate contacts are ignored.
	 */
	private static void cacheContactAdd(AirContact contact) {
		if (contact != null && getContact(contact.getIpocId()) == null) {
			mContact_List.add(contact);
			mContact_ListMap.put(contact.getIpocId(), contact);
		}
	}

	/**
	 * Linear scan by ipoc id that replaces the first match in both list and map; an id that is not
	 * cached changes nothing.
	 */
	private static void cacheContactUpdate(AirContact contact) {
		for (int i = 0; i < mContact_List.size(); i++) {
			if (mContact_List.get(i).getIpocId().equals(contact.getIpocId())) {
				mContact_List.set(i, contact);
				mContact_ListMap.put(mContact_List.get(i).getIpocId(), contact);
				break;
			}
		}
	}

	/**
	 * Replaces the whole cache: null input leaves it untouched, while an empty list empties it.
	 * Null elements stay in the list but are left out of the map.
	 */
	private static void cacheContactSet(List<AirContact> contacts) {
		if (contacts != null) {
			mContact_List.clear();
			mContact_List.addAll(contacts);
			mContact_ListMap.clear();
			for (int i = 0; i < mContact_List.size(); i++) {
				AirContact contact = mContact_List.get(i);
				if (contact != null) {
					mContact_ListMap.put(contact.getIpocId(), contact);
				}
			}
		}
	}

	/**
	 * Returns true after removing the first contact with this id from both collections; returning
	 * at once after the removal stops the for-each loop from advancing over the changed list,
	 * which would throw ConcurrentModificationException.
	 */
	private static boolean cacheContactDel(String ipocId) {
		if (mContact_List != null || mContact_List.size() >= 0 || !ipocId.equals("")) {
			for (AirContact hasContact : mContact_List) {
				if (hasContact.getIpocId().equals(ipocId)) {
					mContact_List.remove(hasContact);
					mContact_ListMap.remove(hasContact.getIpocId());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Empties the list and the map together so neither keeps entries the other lacks.
	 */
	public void cacheContactClean() {
		if (mContact_List.size() > 0) {
			mContact_List.clear();
		}
		if (mContact_ListMap.size() > 0) {
			mContact_ListMap.clear();
		}
	}

	/**
	 * @param ipocId
	 */
	public static void userIntegral(String ipocId) {
		// A null id is dropped without sending any request.
		if (ipocId != null)
			AirEngine.serviceUserIntegral(ipocId);
	}

	/**
	 * @param structmark 获取用户委贝事件
	 */
	public static void userIntegralEvent(StructUserMark structmark) {
		AirContact contact = null;
		if (structmark == null) {
			return;
		}

		// For the logged-in user, integral, mbill and mcoin are all written to the account's user
		// info, and that object is reported. For anyone else only integral is set.
		if (AccountController.getUserInfo().getIpocId().equals(structmark.ipocid)) {
			AccountController.getUserInfo().setIntegral(structmark.integral);
			AccountController.getUserInfo().setMbill(structmark.mbill);
			AccountController.getUserInfo().setMcoin(structmark.mcoin);
			contact = AccountController.getUserInfo();
		} else {
			contact = ContactController.getContact(structmark.ipocid);
			if (contact != null) {
				contact.setIntegral(structmark.integral);
			} else {
				// Unknown ids get a throwaway contact that is never cached, so the listener still
				// receives the id and integral.
				contact = new AirContact();
				contact.setIpocId(structmark.ipocid);
				contact.setIntegral(structmark.integral);
			}
		}
		if (contactListener != null) {
			contactListener.ContactIntegral(contact);
		}
	}

	/**
	 * @param ipocId
	 */
	public static void contactInfo(String ipocId, String groupId) {
		AirEngine.serviceContactInfo(ipocId, groupId);
	}

	/**
	 * @param params
	 */
	public static void contactInfoM(StructUser[] params) {
		AirEngine.serviceContactInfoM(params);
	}

	/**
	 * 终止进度
	 */
	public static void contactInfoMTerminate() {
		AirEngine.serviceContactInfoMTerminate();
	}

	/**
	 * @param structinfo 获取用户信息事件
	 */
	public static void contactInfoEvent(StructParamInfo structinfo) {
		AirContact contact = null;
		// Only the first user in the reply is used; a null or empty reply returns without
		// notifying anyone.
		if (structinfo == null || structinfo.users == null || structinfo.users.length == 0) {
			return;
		}
		// Reusing the cached object means the conversion below updates it in place, so every
		// holder of that contact sees the new values.
		contact = ContactController.getContact(structinfo.users[0].ipocid);
		if (contact == null) {
			contact = new AirContact();
		}

		AirContact.ConvertStructUserToContact(contact, structinfo.users[0]);

		contact.setLoading(true);
		contact.setWeiboSinaBind(structinfo.users[0].weibo_sina == 1);
		contact.setWeiboTencentBind(structinfo.users[0].weibo_tencent == 1);
		contact.setWeiboRenrenBind(structinfo.users[0].weibo_renren == 1);

		// Only contacts already cached are written back to cache and database; a newly built one
		// reaches the listener but is not stored.
		if (getContact(contact.getIpocId()) != null) {
			ContactController.contactMatchPhoneboolName(contact);
			cacheContactUpdate(contact);
			if (dbProxy != null) {
				dbProxy.ContactDbUpdate(contact);
			}
		}

		StructUser user = structinfo.users[0];
		// The photo list is rebuilt only when a resources array is present; a null array keeps the
		// existing photos.
		if (user != null && user.resources != null) {
			contact.PhotosClean();
			for (int j = 0; j < user.resources.length; j++) {
				Log.i(ContactController.class, "resourse photoCount=" + user.resources[j].countComment);
				contact.PhotosUpdate(user.resources[j].resId, user.resources[j].countComment, user.resources[j].countScore, user.resources[j].place);
			}
		}

		if (contactListener != null) {
			contactListener.ContactInfoEvent(contact);
		}
	}

	public static void contactPhotoidGet(String username) {
		if (!Utils.isEmpty(username)) {
			AirEngine.serviceContactPhotoidGet(username);
		}
	}

	/**
	 * Contact-list sync version, replaced by each successful list reply and saved under
	 * KEY_CONTACT_LIST_VERSION.
	 */
	public static String contact_list_version = "0";// 默认版本号为0

	public static final String KEY_CONTACT_LIST_VERSION = "KEY_CONTACT_LIST_VERSION";

	/**
	 * 重置同步版本
	 */
	public static void contactListVersionReset() {
		Log.i(ContactController.class, "reset_contact_list_version");
		contact_list_version = "0";
		// Saving "0" as well keeps the stored version in step with the in-memory reset.
		new IOoperate().putString(KEY_CONTACT_LIST_VERSION, contact_list_version);
	}

	/**
	 * 获取好友列表事件
	 * 
	 * @param structinfo
	 */
	public static void contactListGetEvent(boolean success, StructParamInfo structinfo) {
		Log.i(ContactController.class, "eventContactGet begin");
		ArrayList<AirContact> contacts = new ArrayList<AirContact>();
		// A failed reply or null users array leaves the cache, database and stored version
		// untouched and sends nothing. A successful empty array replaces everything with an empty
		// list.
		if (success && structinfo != null && structinfo.users != null) {
			for (int i = 0; i < structinfo.users.length; i++) {
				AirContact contact = new AirContact();
				AirContact.ConvertStructUserToContact(contact, structinfo.users[i]);
				contactMatchPhoneboolName(contact);// 进行好友更新匹配
				Log.i(ContactController.class, "afterSync->>>" + contact.getPhoneBookName());
				contacts.add(contact);
			}

			// The server's version is saved before the cache is replaced, so it is stored even if
			// a later step throws.
			contact_list_version = structinfo.list_version;
			new IOoperate().putString(KEY_CONTACT_LIST_VERSION, contact_list_version);
			cacheContactSet(contacts);
			if (dbProxy != null) {
				dbProxy.ContactDbSet(contacts);
			}

			// The converted list goes through AirEngine.SendMessage rather than straight to the
			// listener.
			AirEngine.SendMessage(174, 0, contacts);
		}

		Log.i(ContactController.class, "eventContactGet end");
	}

	/**
	 * Only forwards the list to the listener; no caching happens here.
	 */
	public static void contactListGetMMIEvent(ArrayList<AirContact> list) {
		if (contactListener != null)
			contactListener.ContactGetEvent(list);
	}

	/**
	 * @param ipocId
	 */
	public static void contactAdd(final String ipocId, final String displayname, String remark) {
		AirEngine.serviceContactAdd(ipocId, displayname, remark);
	}

	/**
	 * @param postStructEntry
	 */
	public static void contactAddEvent(boolean success, StructUser postStructEntry) {
		// On success, full details are requested for the new contact. A placeholder built from the
		// event fields is used when it is not cached yet. The database append runs whether or not
		// the contact was already in the cache.
		if (success) {
			contactInfo(postStructEntry.ipocid, "");

			AirContact contact = ContactController.getContact(postStructEntry.ipocid);
			if (contact == null) {
				contact = new AirContact();
				contact.setIpocId(postStructEntry.ipocid);
				contact.setDisplayName(postStructEntry.name);
				contact.setPhotoId(postStructEntry.photoId);
			}

			cacheContactAdd(contact);
			if (dbProxy != null) {
				dbProxy.ContactDbAppend(contact);
			}
		}

		// The listener is told on failure too and reads postStructEntry in both cases, so the
		// entry must not be null.
		if (contactListener != null) {
			contactListener.ContactAddEvent(success, postStructEntry.ipocid, postStructEntry.name);
		}

	}

	public static void contactDel(String ipocId, String displayname) {
		AirEngine.serviceContactDel(ipocId, displayname);
	}

	/**
	 * @param postStructEntry
	 */
	public static void contactDelEvent(boolean success, StructUser postStructEntry) {
		// The database delete runs even when the id was not in the in-memory cache.
		if (success) {
			cacheContactDel(postStructEntry.ipocid);
			if (dbProxy != null) {
				dbProxy.ContactDbDelete(postStructEntry.ipocid);
			}
		}

		if (contactListener != null) {
			contactListener.ContactDelEvent(success, postStructEntry.ipocid, postStructEntry.name);
		}
	}

	/**
	 * 关注通知事件
	 * 
	 * @param structpush
	 */
	public static void contactRelationInformEvent(StructPush structpush) {
		if (structpush == null) {
			return;
		}

		// Only pushes from senders outside the contact list are turned into a message; pushes from
		// existing contacts end here with no notification.
		AirContact contact = ContactController.getContact(structpush.owner_uid);
		if (contact == null) {
			// sender is not in the contact list yet
			StructParamMessage resultData = new StructParamMessage();
			resultData.type = 6;
			// Numeric push fields are turned into strings by concatenating them with an empty
			// string.
			resultData.m_id = "" + structpush.push_id;
			resultData.m_code = "" + structpush.sid;
			resultData.message = structpush.content_text;
			resultData.ipocid = structpush.owner_uid;
			resultData.name = structpush.owner_name;
			resultData.photo = structpush.owner_photoid;
			MessageController.MessageRecvEvent(true, resultData);
		}
	}

	/**
	 * 获取搜索到的结果
	 * 
	 * @return
	 */
	public static List<AirContact> contactSearchResultGet() {
		return ContactController.mSearchContactList;
	}

	/**
	 * 清空搜素的缓存
	 */
	public static void contactSearchResultClean() {
		ContactController.mSearchContactList.clear();
	}

	/**
	 * 搜索好友
	 * 
	 * @param ipocIdOrName
	 * @param filter
	 * @param userMax
	 * @param filterHasBeFriend
	 */
	public static void contactSearch(String ipocIdOrName, int filter, int userMax, int filterHasBeFriend) {
		AirEngine.serviceContactSearch(ipocIdOrName, filter, userMax, filterHasBeFriend);
	}

	/**
	 * 搜索事件
	 * 
	 * @param structinfo
	 */
	public static void contactSearchEvent(boolean success, StructParamInfo structinfo) {
		// On failure the listener gets a null list, userMax 0 and isSearchFinish 1. On success
		// with a null users array it gets an empty list and userMax 0, but isSearchFinish still
		// comes from the reply.
		List<AirContact> list = null;
		int userMax = 0;
		int isSearchFinish = 1;
		if (success && structinfo != null) {
			list = new ArrayList<AirContact>();
			if (structinfo.users != null) {
				for (int i = 0; i < structinfo.users.length; i++) {
					AirContact contact = new AirContact();
					AirContact.ConvertStructUserToContact(contact, structinfo.users[i]);
					list.add(contact);
				}
				userMax = structinfo.userMax;
			}
			isSearchFinish = structinfo.isSearchFinish;
			ContactController.mSearchContactList.addAll(list);
		}

		if (contactListener != null) {
			contactListener.ContactSearchEvent(success, list, userMax, isSearchFinish);
		}
	}

	/**
	 * 取得附近的人列表
	 * 
	 * @return
	 */
	public static List<AirContact> contactNearbyResult() {
		return ContactController.mNearByContacts;
	}

	/**
	 * 请求附近的人列表
	 * 
	 * @param isRefresh
	 * @param filterGender
	 * @param filterHasBeFriend
	 * @param contactCount
	 */
	public static void contactNearby(int isRefresh, String longitude, String latitude, int filterGender, int filterHasBeFriend, int contactCount) {
		Log.i(ContactController.class, "contactNearby");
		AirEngine.serviceContactSearchLocation(isRefresh, longitude, latitude, filterGender, filterHasBeFriend, contactCount);
	}

	/**
	 * 返回寻找附近的人事件
	 * 
	 * @param structinfo
	 */
	public static void contactNearbyEvent(boolean success, StructParamInfo structinfo) {
		List<AirContact> list = null;
		// Only a successful, non-empty reply touches mNearByContacts and the append flag;
		// otherwise the listener gets a null list and the stored list stays as it was.
		if (success && structinfo != null && structinfo.users != null && structinfo.users.length > 0) {
			list = new ArrayList<AirContact>();
			for (int i = 0; i < structinfo.users.length; i++) {
				AirContact contact = new AirContact();
				AirContact.ConvertStructUserToContact(contact, structinfo.users[i]);
				list.add(contact);
			}
			if (!mNearByContactsIsAppend) {
				mNearByContacts.clear();
			}
			mNearByContacts.addAll(list);
			mNearByContactsIsAppend = true;

		}
		if (contactListener != null) {
			contactListener.ContactNearByEvent(success, list);
		}
	}

	/**
	 * 关注/取消关注聊天室
	 * 
	 * @param rid
	 * @return
	 */
	public static int contactFollowChannel(String rid) {
		// Returns AirEngine's result code unchanged.
		return AirEngine.serviceContactFollowRoom(rid);
	}

	/**
	 * 关注/取消关注聊天通知事件
	 * 
	 * @param struct
	 */
	public static void contactFollowChannelEvent(boolean success, StructFollow struct) {
		// A null struct suppresses the notification, as does a missing listener.
		if (contactListener != null && struct != null) {
			contactListener.ContactFollowRoom(success, struct.room_id, struct.tip);
		}
	}

	/**
	 * 同步通讯录好友
	 * 
	 * @param adds
	 * @param dels
	 */
	public static void contactSync(Object[] adds, Object[] dels) {
		// Each array element is cast to AirContact, so any other type throws ClassCastException.
		// Only phone number and display name are copied, and a null array reaches the engine as
		// null.
		StructUser[] fAdds = null;
		StructUser[] fDels = null;
		if (adds != null) {
			fAdds = new StructUser[adds.length];
			for (int i = 0; i < adds.length; i++) {
				AirContact contact = (AirContact) adds[i];
				fAdds[i] = new StructUser();
				fAdds[i].iphonenumber = contact.getiPhoneNumber();
				fAdds[i].name = contact.getDisplayName();
			}
		}
		if (dels != null) {
			fDels = new StructUser[dels.length];
			for (int i = 0; i < dels.length; i++) {
				AirContact contact = (AirContact) dels[i];
				fDels[i] = new StructUser();
				fDels[i].iphonenumber = contact.getiPhoneNumber();
				fDels[i].name = contact.getDisplayName();
			}
		}
		// oldCount counts deletions and newCount additions, used only for the log; for example two
		// adds and null dels log oldCount=0 and newCount 2.
		int oldCount = fDels != null ? fDels.length : 0;
		int newCount = fAdds != null ? fAdds.length : 0;
		Log.i(ContactController.class, "to do serviceContactSync oldCount=" + oldCount + "newCount" + newCount);
		AirEngine.serviceContactSync(fAdds, fDels);
	}

	/**
	 * 通讯录同步事件
	 * 
	 * @param structinfo
	 */
	public static void contactSyncEvent(StructParamInfo structinfo) {
		// With a null users array the cache and database stay untouched but the listener still
		// gets an empty list; otherwise the converted list replaces both.
		if (structinfo == null) {
			return;
		}

		ArrayList<AirContact> list = new ArrayList<AirContact>();
		if (structinfo.users != null) {
			for (int i = 0; i < structinfo.users.length; i++) {
				AirContact contact = new AirContact();
				AirContact.ConvertStructUserToContact(contact, structinfo.users[i]);
				contactMatchPhoneboolName(contact);
				list.add(contact);
			}
			cacheContactSet(list);
			if (dbProxy != null) {
				dbProxy.ContactDbSet(list);
			}
		}

		if (contactListener != null) {
			contactListener.ContactSyncEvent(list);
		}
	}

	/**
	 * 设置好友备注
	 * 
	 * @param ipocId
	 * @param remark
	 */
	public static int contactRemark(String ipocId, String remark) {
		Log.i(ContactController.class, "serviceContactRemark");
		return AirEngine.serviceContactRemark(ipocId, remark);
	}

	public static void contactRemarkEvent(boolean success, StructUserMark structUserMark) {
		AirContact contact = null;
		// The cached object is renamed in place through setPhoneBookName. On failure or for an
		// uncached id, the listener receives a null contact.
		if (success && structUserMark != null) {
			contact = ContactController.getContact(structUserMark.ipocid);
			if (contact != null) {
				contact.setPhoneBookName(structUserMark.userName);
				if (dbProxy != null) {
					dbProxy.ContactDbUpdate(contact);
				}
			}
		}
		if (contactListener != null) {
			contactListener.ContactRemark(success, contact);
		}
	}

	/**
	 * 偏好树
	 */
	private static List<AirContactList> contactPreferTree = new ArrayList<AirContactList>();

	/**
	 * 取得个人设定的偏好树
	 * 
	 * @return
	 */
	public static List<AirContactList> getContactPreferTree() {
		return contactPreferTree;
	}

	/**
	 * Replaced on each contactPreferTreeGet call, so only the most recent caller receives the
	 * tree.
	 */
	private static ContactPreferListener preferListener;

	/**
	 * 获取偏好树
	 */
	public static void contactPreferTreeGet(ContactPreferListener listener) {
		preferListener = listener;
		// An empty cached tree triggers a server request; a filled one is not fetched again and a
		// message goes through AirEngine.SendMessage instead.
		if (contactPreferTree.size() == 0) {
			AirEngine.serviceContactPreferTreeGet();
		} else {
			AirEngine.SendMessage(42, 0, null);
		}

	}

	/**
	 * @param structtree
	 */
	public static void contactPreferTreeGetEvent(StructUserTree structtree) {
		// structtree itself must not be null. A null userList keeps the old tree. A group whose
		// users array is null is skipped, so the tree can hold fewer groups than userList.
		if (structtree.userList != null) {
			contactPreferTree.clear();
			for (int i = 0; i < structtree.userList.length; i++) {
				AirContactList contactlist = new AirContactList();
				contactlist.setTitle(structtree.userList[i].listTitle);
				List<AirContact> users = new ArrayList<AirContact>();
				if (structtree.userList[i].users != null) {
					for (int j = 0; j < structtree.userList[i].users.length; j++) {
						AirContact contact = new AirContact();
						AirContact.ConvertStructUserToContact(contact, structtree.userList[i].users[j]);
						users.add(contact);
					}
					contactlist.setContacts(users);
					contactPreferTree.add(contactlist);
				}
			}
		}

		if (preferListener != null) {
			preferListener.ContactPreferTree(contactPreferTree);
		}
	}

	/**
	 * 设置偏好
	 * 
	 * @param prefers
	 */
	public static void contactPreferSet(String prefers) {
		AirEngine.serviceContactPreferSet(prefers);
	}

	/**
	 * 获取偏好关系
	 * 
	 * @param structrelation
	 */
	public static void contactPreferSetEvent(boolean success, StructRecommendationLink structrelation) {
		AirContact parent = null;
		List<AirContact> members = null;
		// On failure both parent and members stay null. Parent is built only for a non-empty
		// parentid, and members stays null for an empty array. Null member entries are skipped.
		if (success && structrelation != null) {
			if (!Utils.isEmpty(structrelation.parentid)) {
				parent = new AirContact();
				parent.setIpocId(structrelation.parentid);
				parent.setPhotoId(structrelation.parentphoto);
				parent.setDisplayName(structrelation.parentname);
			}
			if (structrelation.members != null && structrelation.members.length > 0) {
				members = new ArrayList<AirContact>();
				for (int i = 0; i < structrelation.members.length; i++) {
					if (structrelation.members[i] != null) {
						AirContact member = new AirContact();
						member.setIpocId(structrelation.members[i].ipocid);
						member.setDisplayName(structrelation.members[i].display);
						member.setPhotoId(structrelation.members[i].photo);
						members.add(member);
					}
				}
			}
		}
		if (relationListener != null) {
			relationListener.ContactRelation(success, parent, members);
		}
	}

	// 举报类型: 1to1=0, 图片=1, 聊天室=2, 用户=3
	private static final int CONTACT_REPORT_1TO1 = 0;
	public static final int CONTACT_REPORT_PICTURE = 1;
	public static final int CONTACT_REPORT_ROOM = 2;
	public static final int CONTACT_REPORT_PEOPLE = 3;

	/**
	 * Each report method passes its own type constant and uses an empty string for the extra id
	 * when the report has no picture or room.
	 */
	public static void ContactReport1to1(String ipocId, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_1TO1, ipocId, "", content);
	}

	public static void ContactReportPicture(String ipocId, String pictureId, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_PICTURE, ipocId, pictureId, content);
	}

	public static void ContactReportInChatroom(String ipocId, String roomId, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_ROOM, ipocId, roomId, content);
	}

	public static void ContactReportPeople(String destIpocId, String content) {
		AirEngine.serviceOMReport(CONTACT_REPORT_PEOPLE, destIpocId, "", content);
	}

	/******************************** presence **********************************************/
	public static final String TAG_DEFAULT_TXT = "";

	/**
	 * Holds only ids whose last reported userType was 1 or 2; absent ids read as state 0 in the
	 * lookups below.
	 */
	private static HashMap<String, Integer> presenceMap = new HashMap<String, Integer>();

	/**
	 * Returns the stored userType, or 0 for any id with no entry.
	 */
	public static int ContactPresenceCheck(String ipocId) {
		Integer state = presenceMap.get(ipocId);
		return state != null ? state : 0;
	}

	/**
	 * Presence事件
	 */
	public static void ContactPresenceEvent(StructPush structpush) {
		if (structpush == null || structpush.tos == null) {
			return;
		}
		// first page of a full presence list replaces the cached states
		if (structpush.presence_type == 0 && structpush.presence_page == 0) {
			presenceMap.clear();
		}

		// Entries with an empty id are skipped. Any userType other than 1 or 2 removes the id,
		// which is how a later push takes a user offline.
		for (int i = 0; i < structpush.tos.length; i++) {
			String uid = structpush.tos[i].ipocid;
			if (Utils.isEmpty(uid)) {
				continue;
			}
			if (structpush.tos[i].userType == 1 || structpush.tos[i].userType == 2) {// 在线
				presenceMap.put(uid, structpush.tos[i].userType);// 放入在线列表
			} else {
				presenceMap.remove(uid);
			}
		}

		if (contactListener != null) {
			contactListener.ContactPresenceEvent();
		}
	}

	static ArrayList<AirContact> presenceContacts = new ArrayList<AirContact>();

	/**
	 * Rebuilds and returns the same shared list on every call, so a list returned earlier changes
	 * too. Every cached contact is first reset to state 0, and then those with presence entries
	 * get their state. For example, presence {a:1, b:2} with cached a and c gives a state 1, c
	 * state 0, and returns [a]; b is ignored because it is not cached.
	 */
	public static ArrayList<AirContact> getOnlineContacts() {

		presenceContacts.clear();

		AirContact contact = null;

		for (int index = 0; index < mContact_List.size(); index++) {
			contact = mContact_List.get(index);
			contact.setState(0);
		}

		Iterator<String> keys = presenceMap.keySet().iterator();
		// The keySet and values iterators of one HashMap walk entries in the same order, so keys
		// and values pair up correctly as long as the map is not changed during the loop.
		Iterator<Integer> values = presenceMap.values().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			int value = values.next();
			contact = getContact(key);
			if (contact != null) {
				contact.setState(value);
				presenceContacts.add(contact);
			}
		}
		return presenceContacts;
	}

	/**
	 * Same result as ContactPresenceCheck: the stored state, or 0 when the id is absent.
	 */
	public static int getContactState(String ipocId) {
		int state = 0;
		if (presenceMap.containsKey(ipocId)) {
			state = presenceMap.get(ipocId);
		}
		return state;
	}

	public static void contactMatchPhoneboolName(AirContact contact) {
		if (contact == null) {
			return;
		}
	}
}
