/*
 * Sends the device's push-service requests: registration, binding and unbinding a user, fetching
 * and updating subscriptions, and fetching message content. Each one goes through the request
 * implementation that AgooFactory returns for the context. Every method reads shared state from
 * the MsgCenter: its context, app key, version name and device-id source. No method returns a
 * value; each reports its outcome to the matching MsgCenter on... callback as a string code such
 * as SUCCESS or an error code. The push key that a successful register stores is passed into
 * PushUtils.getPushToken by every other operation, and bind stores the push user token that unbind
 * later requires.
 */
package android.taobao.push;

import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.taobao.statistic.TBS;

import java.util.List;

import mtop.push.device.register.Data;
import mtop.push.device.register.Request;
import mtop.push.device.register.Response;

class PushBusiness {
    private static final String TAG = "PushBusiness";
    /**
     * Shared state holder for every operation: each method reads its context, version name, app
     * key and device-id source, and each outcome goes back through one of its on... callbacks.
     */
    private MsgCenter mMsgCenter;

    /**
     * Only keeps the given MsgCenter; no request is made until an operation method is called.
     */
    PushBusiness(MsgCenter msgCenter) {
        this.mMsgCenter = msgCenter;
    }

    /**
     * Skips the network when the stored app version equals mVersionName and a push key is stored,
     * and reports SUCCESS at once. For example, stored version 1.0 with mVersionName 1.1, or an
     * empty stored push key, leads to doRegister instead.
     */
    public void register() {
        String pushKey = PushUtils.getPushKey(this.mMsgCenter.mContext);
        String currentVersion = PushUtils.getAppVersion(this.mMsgCenter.mContext);
        if (!TextUtils.equals(currentVersion, this.mMsgCenter.mVersionName) || TextUtils.isEmpty(pushKey)) {
            AgooLog.Logd(TAG, "push  register");
            doRegister();
            return;
        }
        AgooLog.Logd(TAG, "push key has exited");
        this.mMsgCenter.onRegister("SUCCESS");
    }

    private void doRegister() {
        // Without a version name the request would have no app_version, so the error is reported
        // before any request is built.
        if (TextUtils.isEmpty(this.mMsgCenter.mVersionName)) {
            AgooLog.Logw(TAG, "doRegister mVersionName is null");
            this.mMsgCenter.onRegister("ER_BIZ_APP_VER_INVALID");
            return;
        }
        Request request = new Request();
        request.setApp_version(this.mMsgCenter.mVersionName);
        // The request implementation is looked up from the context on each call; Response.class
        // and Data.class describe the reply shape, and the anonymous callback delivers the
        // outcome.
        AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, Response.class, Data.class, new IMtopRequestCallback() {
            public void onSuccess(Object res) {
                // Any non-null result takes the success path and is cast to the register Data
                // type.
                if (res != null || (res instanceof Data)) {
                    AgooLog.Logd(PushBusiness.TAG, "register success");
                    String pushKey = ((Data) res).getPush_key();
                    // The push key and the version are stored together, so the next register()
                    // finds both matching and reports SUCCESS without a request.
                    PushUtils.setPushKey(PushBusiness.this.mMsgCenter.mContext, pushKey);
                    PushUtils.setAppVersion(PushBusiness.this.mMsgCenter.mContext, PushBusiness.this.mMsgCenter.mVersionName);
                    PushBusiness.this.mMsgCenter.onRegister("SUCCESS");
                    return;
                }
                PushBusiness.this.mMsgCenter.onRegister("ERROR_DATA");
                AgooLog.Logw(PushBusiness.TAG, "register fail:ERROR_DATA");
            }

            public void onFailure(String errCode, String errMsg) {
                // For codes that PushUtils classes as internal errors, the stored push info is
                // cleared before the listener is told of the failure.
                if (PushUtils.isInternalError(errCode)) {
                    PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                }
                // An empty code is replaced, so onRegister always receives a non-empty string.
                if (TextUtils.isEmpty(errCode)) {
                    errCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(PushBusiness.TAG, "register fail:" + errCode + "--" + errMsg);
                PushBusiness.this.mMsgCenter.onRegister(errCode);
            }
        });
    }

    /**
     * Links the device's push token to a user session. The checks run in the order device id, push
     * token, session; only the first failing check's code is reported, and then no request is
     * sent.
     */
    public void bind(String session) {
        String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "bind fail：device id is null!");
            this.mMsgCenter.onBind("ER_PARAM_DEVICE_ID");
            return;
        }
        // The push token is derived from the app key, the device id and the push key stored by
        // register(); if the result is empty, the bind stops with ER_PUSHKEY_INVALID.
        String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, PushUtils.getPushKey(this.mMsgCenter.mContext));
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "bind fail：pushToken is null!");
            this.mMsgCenter.onBind("ER_PUSHKEY_INVALID");
        } else if (TextUtils.isEmpty(session)) {
            AgooLog.Logw(TAG, "bind fail：token is null!");
            this.mMsgCenter.onBind("ER_BIZ_BIND_USER_WITHOUT_USERINFO");
        } else {
            mtop.push.device.bindUser.Request request = new mtop.push.device.bindUser.Request();
            request.setPush_token(pushToken);
            request.setS_token(session);
            AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, mtop.push.device.bindUser.Response.class, mtop.push.device.bindUser.Data.class, new IMtopRequestCallback() {
                public void onSuccess(Object res) {
                    if (res != null || (res instanceof mtop.push.device.bindUser.Data)) {
                        AgooLog.Logd(PushBusiness.TAG, "bind success");
                        // The returned push user token is persisted; unbind() reads it back and
                        // refuses to run without it.
                        PushUtils.setPushUserToken(PushBusiness.this.mMsgCenter.mContext, ((mtop.push.device.bindUser.Data) res).getPush_user_token());
                        PushBusiness.this.mMsgCenter.onBind("SUCCESS");
                        return;
                    }
                    PushBusiness.this.mMsgCenter.onBind("ERROR_DATA");
                    AgooLog.Logw(PushBusiness.TAG, "bind fail:ERROR_DATA");
                }

                public void onFailure(String errCode, String errMsg) {
                    // Same failure handling as register: internal errors clear the stored push
                    // info, and an empty code becomes ERROR_UNKNOWN before onBind is called.
                    if (PushUtils.isInternalError(errCode)) {
                        PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                    }
                    if (TextUtils.isEmpty(errCode)) {
                        errCode = "ERROR_UNKNOWN";
                    }
                    AgooLog.Logw(PushBusiness.TAG, "bind fail:" + errCode + "--" + errMsg);
                    PushBusiness.this.mMsgCenter.onBind(errCode);
                }
            });
        }
    }

    /**
     * Reverses bind(). It needs the device id, the derived push token and the push user token
     * stored by bind, checked in that order, each with its own error code.
     */
    public void unbind() {
        String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "unbind fail：device id is null!");
            this.mMsgCenter.onUnbind("ER_PARAM_DEVICE_ID");
            return;
        }
        String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, PushUtils.getPushKey(this.mMsgCenter.mContext));
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "unbind fail：pushToken is null!");
            this.mMsgCenter.onUnbind("ER_PUSHKEY_INVALID");
            return;
        }
        String pushUserToken = PushUtils.getPushUserToken(this.mMsgCenter.mContext);
        if (TextUtils.isEmpty(pushUserToken)) {
            AgooLog.Logw(TAG, "unbind pushUserToken is null!");
            this.mMsgCenter.onUnbind("ER_PUSH_USER_TOKEN_INVALID");
            return;
        }
        mtop.push.device.unbindUser.Request request = new mtop.push.device.unbindUser.Request();
        request.setPush_user_token(PushUtils.getPushUserToken(this.mMsgCenter.mContext));
        request.setPush_token(pushToken);
        AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, mtop.push.device.unbindUser.Response.class, mtop.push.device.unbindUser.Data.class, new IMtopRequestCallback() {
            public void onSuccess(Object res) {
                if (res != null || (res instanceof mtop.push.device.unbindUser.Data)) {
                    AgooLog.Logd(PushBusiness.TAG, "unbind success");
                    // The user token in the reply overwrites the stored one, whatever value it
                    // carries.
                    PushUtils.setPushUserToken(PushBusiness.this.mMsgCenter.mContext, ((mtop.push.device.unbindUser.Data) res).getPush_user_token());
                    PushBusiness.this.mMsgCenter.onUnbind("SUCCESS");
                    return;
                }
                PushBusiness.this.mMsgCenter.onUnbind("ERROR_DATA");
                AgooLog.Logw(PushBusiness.TAG, "unbind fail:ERROR_DATA");
            }

            public void onFailure(String errCode, String errMsg) {
                // Here the failure is logged with the raw code, before any empty code is replaced
                // by ERROR_UNKNOWN.
                AgooLog.Logw(PushBusiness.TAG, "unbind fail:" + errCode + "--" + errMsg);
                if (PushUtils.isInternalError(errCode)) {
                    PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errCode)) {
                    errCode = "ERROR_UNKNOWN";
                }
                PushBusiness.this.mMsgCenter.onUnbind(errCode);
            }
        });
    }

    /**
     * Asks the server for the subscriptions of the given list type. The type's toString() form and
     * the session are sent together with the derived push token.
     */
    public void fetchSubscribe(String session, Subscibe.SUBSCRIBE_TYPE subscribe_type) {
        String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "fetchSubscribe fail：device id is null!");
            this.mMsgCenter.onSubscribe("ER_PARAM_DEVICE_ID", null, null);
            return;
        }
        String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, PushUtils.getPushKey(this.mMsgCenter.mContext));
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "fetchSubscribe fail：pushToken is null!");
            this.mMsgCenter.onSubscribe("ER_PUSHKEY_INVALID", null, null);
            return;
        }
        mtop.push.subscribe.get.Request request = new mtop.push.subscribe.get.Request();
        request.setPush_token(pushToken);
        request.setSubscribe_list_type(subscribe_type.toString());
        request.setS_token(session);
        AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, mtop.push.subscribe.get.Response.class, mtop.push.subscribe.get.Data.class, new IMtopRequestCallback() {
            public void onSuccess(Object res) {
                if (res != null || (res instanceof mtop.push.subscribe.get.Data)) {
                    AgooLog.Logd(PushBusiness.TAG, "fetchSubscribe success");
                    mtop.push.subscribe.get.Data data = (mtop.push.subscribe.get.Data) res;
                    // The reply's status string is mapped through SUBSCRIBE_STATUS.getStatus and
                    // passed on with the reply's message types. Every error path passes null for
                    // both of these.
                    PushBusiness.this.mMsgCenter.onSubscribe("SUCCESS", Subscibe.SUBSCRIBE_STATUS.getStatus(data.getStatus()), data.getMsg_types());
                    return;
                }
                PushBusiness.this.mMsgCenter.onSubscribe("ERROR_DATA", null, null);
                AgooLog.Logw(PushBusiness.TAG, "fetchSubscribe fail:ERROR_DATA");
            }

            public void onFailure(String errCode, String errMsg) {
                if (PushUtils.isInternalError(errCode)) {
                    PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errCode)) {
                    errCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(PushBusiness.TAG, "fetchSubscribe fail:" + errCode + "--" + errMsg);
                PushBusiness.this.mMsgCenter.onSubscribe(errCode, null, null);
            }
        });
    }

    /**
     * Sends a new subscription status and a list of subscriptions; status.toString() is what goes
     * into the request. The status and message types in the reply are passed back through
     * onUpdateSubscribe.
     */
    public void updateSubscribe(String session, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
        String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "updateSubscribe fail：device id is null!");
            this.mMsgCenter.onUpdateSubscribe("ER_PARAM_DEVICE_ID", null, null);
            return;
        }
        String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, PushUtils.getPushKey(this.mMsgCenter.mContext));
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Logw(TAG, "updateSubscribe fail：pushToken is null!");
            this.mMsgCenter.onUpdateSubscribe("ER_PUSHKEY_INVALID", null, null);
            return;
        }
        mtop.push.subscribe.update.Request request = new mtop.push.subscribe.update.Request();
        request.setPush_token(pushToken);
        request.setStatus(status.toString());
        request.setMsg_types(list);
        request.setS_token(session);
        AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, mtop.push.subscribe.update.Response.class, mtop.push.subscribe.update.Data.class, new IMtopRequestCallback() {
            public void onSuccess(Object res) {
                if (res != null || (res instanceof mtop.push.subscribe.update.Data)) {
                    AgooLog.Logd(PushBusiness.TAG, "updateSubscribe success");
                    mtop.push.subscribe.update.Data data = (mtop.push.subscribe.update.Data) res;
                    PushBusiness.this.mMsgCenter.onUpdateSubscribe("SUCCESS", Subscibe.SUBSCRIBE_STATUS.getStatus(data.getStatus()), data.getMsg_types());
                    return;
                }
                PushBusiness.this.mMsgCenter.onUpdateSubscribe("ERROR_DATA", null, null);
                AgooLog.Logw(PushBusiness.TAG, "updateSubscribe fail:ERROR_DATA");
            }

            public void onFailure(String errCode, String errMsg) {
                if (PushUtils.isInternalError(errCode)) {
                    PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errCode)) {
                    errCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(PushBusiness.TAG, "updateSubscribe fail:" + errCode + "--" + errMsg);
                PushBusiness.this.mMsgCenter.onUpdateSubscribe(errCode, null, null);
            }
        });
    }

    public void getMessageContent(String messageIds) {
        // Declared final because the success callback uses it when committing the per-message
        // events.
        final String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Logw(TAG, "getMessageContent：device id is null!");
            this.mMsgCenter.onMessagesContent("ER_PARAM_DEVICE_ID", null);
            return;
        }
        // Order of checks: device id, then push token, then the id string. An empty id string is
        // therefore reported only after a valid token has been derived.
        String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, PushUtils.getPushKey(this.mMsgCenter.mContext));
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Loge(TAG, "getMessageContent：pushToken is null!");
            this.mMsgCenter.onMessagesContent("ER_PUSHKEY_INVALID", null);
        } else if (TextUtils.isEmpty(messageIds)) {
            AgooLog.Loge(TAG, "getMessageContent：messageIds is null!");
            this.mMsgCenter.onMessagesContent("ER_PARAM_MESSAGE_IDS", null);
        } else {
            mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
            request.setPush_token(pushToken);
            // The ids go through as given, already joined, with no splitting or checking beyond
            // emptiness.
            request.setMessage_ids(messageIds);
            AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, mtop.push.msg.get.Response.class, mtop.push.msg.get.Data.class, new IMtopRequestCallback() {
                public void onSuccess(Object res) {
                    if (res != null || (res instanceof mtop.push.msg.get.Data)) {
                        AgooLog.Logd(PushBusiness.TAG, "getMessageContent success");
                        mtop.push.msg.get.Data data = (mtop.push.msg.get.Data) res;
                        List<Message> list = data.getMessage_list();
                        // A reply with no messages is treated as ERROR_DATA, so the listener never
                        // receives an empty array.
                        if (list == null || list.size() == 0) {
                            PushBusiness.this.mMsgCenter.onMessagesContent("ERROR_DATA", null);
                            AgooLog.Logw(PushBusiness.TAG, "getMessageContent list is null:ERROR_DATA");
                            return;
                        }
                        // The list is copied into an array that is sized from the list, so the
                        // array holds every message in list order.
                        Message[] result = new Message[data.getMessage_list().size()];
                        data.getMessage_list().toArray(result);
                        // Exceptions thrown by the listener are caught and printed, so the event
                        // loop below still runs.
                        try {
                            PushBusiness.this.mMsgCenter.onMessagesContent("SUCCESS", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // One statistics event is committed per returned message, tagged with the
                        // device id and the get event type, after the listener has been called.
                        for (Message message : result) {
                            TBS.Ext.commitEvent("agoo", MsgCenter.PUSH_EVENT_ID, deviceId, Integer.valueOf(MsgCenter.PUSH_EVENT_TYPE_GET), message.getMessage_id());
                        }
                        return;
                    }
                    PushBusiness.this.mMsgCenter.onMessagesContent("ERROR_DATA", null);
                    AgooLog.Logw(PushBusiness.TAG, "getMessageContent fail:ERROR_DATA");
                }

                public void onFailure(String errCode, String errMsg) {
                    if (PushUtils.isInternalError(errCode)) {
                        PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                    }
                    if (TextUtils.isEmpty(errCode)) {
                        errCode = "ERROR_UNKNOWN";
                    }
                    AgooLog.Logw(PushBusiness.TAG, "onMessagesContent fail:" + errCode + "--" + errMsg);
                    PushBusiness.this.mMsgCenter.onMessagesContent(errCode, null);
                }
            });
        }
    }

    /**
     * Package-private variant that builds the id string from Message objects and reports through
     * onMessages instead of onMessagesContent. Otherwise the token checks, the request and the
     * reply handling match the String overload.
     */
    void getMessageContent(List<Message> list) {
        final String deviceId = this.mMsgCenter.mIDeviceID.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            AgooLog.Loge(TAG, "getMessageContent：device id is null!");
            this.mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
            return;
        }
        String pushToken = PushUtils.getPushToken(this.mMsgCenter.mAppKey, deviceId, PushUtils.getPushKey(this.mMsgCenter.mContext));
        if (TextUtils.isEmpty(pushToken)) {
            AgooLog.Loge(TAG, "getMessageContent:pushToken is null!");
            this.mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
            return;
        }
        // Starts empty, so a null or empty list skips the loop and is caught by the check after
        // it.
        String messageIds = "";
        if (!(list == null || list.size() <= 0)) {
            for (Message message : list) {
                // Each id gets a trailing comma. For ids 11 and 12 this gives "11,12,", and the
                // cut below leaves "11,12".
                messageIds = messageIds + message.getMessage_id() + ",";
            }
            if (TextUtils.isEmpty(messageIds)) {
                this.mMsgCenter.onMessages("ER_PARAM_MESSAGE_IDS", null);
                return;
            } else {
                messageIds = messageIds.substring(0, messageIds.length() - 1);
            }
        }
        // Catches the null or empty list case, where the loop never ran and no request should be
        // sent.
        if (TextUtils.isEmpty(messageIds)) {
            this.mMsgCenter.onMessages("ER_PARAM_MESSAGE_IDS", null);
            return;
        }
        mtop.push.msg.get.Request request = new mtop.push.msg.get.Request();
        request.setPush_token(pushToken);
        request.setMessage_ids(messageIds);
        AgooFactory.getMtopRequestImp(this.mMsgCenter.mContext).request(request, mtop.push.msg.get.Response.class, mtop.push.msg.get.Data.class, new IMtopRequestCallback() {
            public void onSuccess(Object res) {
                if (res != null || (res instanceof mtop.push.msg.get.Data)) {
                    AgooLog.Logd(PushBusiness.TAG, "getMessageContent success");
                    mtop.push.msg.get.Data data = (mtop.push.msg.get.Data) res;
                    // This local list shadows the method's parameter; it holds the messages from
                    // the reply, not the ones that were requested.
                    List<Message> list = data.getMessage_list();
                    if (list == null || list.size() == 0) {
                        PushBusiness.this.mMsgCenter.onMessages("ERROR_DATA", null);
                        AgooLog.Logw(PushBusiness.TAG, "getMessageContent list is null:ERROR_DATA");
                        return;
                    }
                    Message[] result = new Message[data.getMessage_list().size()];
                    data.getMessage_list().toArray(result);
                    try {
                        // As in the String overload, listener exceptions are caught so every
                        // returned message still gets its event.
                        PushBusiness.this.mMsgCenter.onMessages("SUCCESS", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (Message message : result) {
                        TBS.Ext.commitEvent("agoo", MsgCenter.PUSH_EVENT_ID, deviceId, Integer.valueOf(MsgCenter.PUSH_EVENT_TYPE_GET), message.getMessage_id());
                    }
                    return;
                }
                PushBusiness.this.mMsgCenter.onMessages("ERROR_DATA", null);
                AgooLog.Logw(PushBusiness.TAG, "getMessageContent fail:ERROR_DATA");
            }

            public void onFailure(String errCode, String errMsg) {
                // Failure handling matches every other operation: clear push info on internal
                // errors, default an empty code, then report through onMessages with a null array.
                if (PushUtils.isInternalError(errCode)) {
                    PushUtils.clearPushInfo(PushBusiness.this.mMsgCenter.mContext);
                }
                if (TextUtils.isEmpty(errCode)) {
                    errCode = "ERROR_UNKNOWN";
                }
                AgooLog.Logw(PushBusiness.TAG, "onMessagesContent fail:" + errCode + "--" + errMsg);
                PushBusiness.this.mMsgCenter.onMessages(errCode, null);
            }
        });
    }
}
