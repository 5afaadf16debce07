/*
 * Signs a user in to a cloud desktop or app streaming directory service, lists the user's desktops
 * or apps, polls for a connection ticket and fetches a temporary STS token. setOrganizationId must
 * be called first, because it chooses between the DesktopHelper and AppStreamHelper backends and
 * every public request method hands off to that helper. Each helper builds a GET URL from shared
 * base query parameters plus per-action parameters and runs it with OkHttp on its own background
 * HandlerThread. It then posts the result to the main looper, where the JSON is parsed and the
 * public callback runs. The login token and session id captured by login live on the helper and
 * are reused by later list and ticket requests.
 */
package com.ixdevel.yunwx.asp;

import androidx.annotation.NonNull;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.JsonReader;
import android.util.Log;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通过AD接口获取云电脑列表，登录，获取ConnectionTicket，获取临时token等功能的辅助类。
 */
public class ADHelper {

    private static final String TAG = "ADHelper";
    /**
     * Region used whenever the organization id does not match ORGANIZATION_ID_PATTERN1; that case
     * also selects the app streaming helper.
     */
    private static final String DEFAULT_REGION_ID = "cn-shanghai";
    /**
     * 获取ConnectionTicket的任务未完成时，再次查询前等待的毫秒数
     */
    private static final long TICKET_RETRY_DELAY_MS = 1000;

    /**
     * Region that forms part of the request host and the RegionId query parameter. getBaseADUri
     * reads it on every request, so a change affects all later requests.
     */
    private String mRegionId = null;
    private String mRegionNumber = null;
    /**
     * Organization id, sent as DirectoryId on every DesktopHelper request and as OfficeSiteId in
     * the AppStreamHelper login.
     */
    private String mOrganizationId = null;
    /**
     * Random non-negative 32-bit number, from 0 to 2^32 - 1, chosen once in the constructor.
     * Because the class is a singleton, every request in the process carries the same ClientId; a
     * value of 123456 is sent as Client123456.
     */
    BigInteger mRandClientId = null;
    Context mContext = null;

    /**
     * Backend chosen by setOrganizationId and null until then. Before that call, login, both
     * getConnectionTicket overloads, getStsToken and the token getters throw NullPointerException,
     * while getDesktopList does nothing.
     */
    private BaseHelper mHelper;

    /**
     * Private so that getInstance is the only way to build the shared instance.
     */
    private ADHelper() {
        mRandClientId = new BigInteger(32, new Random());
    }

    private static ADHelper sInstance = null;
    /**
     * Lock that guards lazy creation of sInstance, so two threads calling getInstance at once
     * cannot each build an instance.
     */
    private static Object sObjLocker = new Object();

    /**
     * Returns the single shared instance, creating it under sObjLocker on the first call; later
     * calls return the same object with whatever helper and region it currently holds.
     */
    public static ADHelper getInstance() {
        synchronized (sObjLocker) {
            if (sInstance == null) {
                sInstance = new ADHelper();
            }
        }

        return sInstance;
    }

    public String getRegionId() {
        return mRegionId;
    }

    /**
     * Token stored by the last successful login on the current helper, or by the four-argument
     * getConnectionTicket. It is null before either runs and again after setOrganizationId
     * replaces the helper.
     */
    public String getLoginToken() {
        return mHelper.mLoginToken;
    }

    /**
     * Read from the current helper in the same way as the login token, with the same null cases.
     */
    public String getSessionId() {
        return mHelper.mSessionId;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Overrides the region used in the host and RegionId parameter. setOrganizationId also calls
     * this, so a later setOrganizationId replaces any value set here.
     */
    public void setRegionId(String regionId) {
        this.mRegionId = regionId;
    }

    public void setRegionNumber(String regionNumber) {
        this.mRegionNumber = regionNumber;
    }

    /**
     * Picks the backend from the organization id. A full match such as cn-hangzhou+dir-123 sets
     * region cn-hangzhou and region number 123 and uses DesktopHelper; any other id uses region
     * cn-shanghai and AppStreamHelper. The id must not be null, since Pattern.matcher rejects
     * null.
     */
    public void setOrganizationId(String organizationId) {
        this.mOrganizationId = organizationId;

        Matcher matcher = ORGANIZATION_ID_PATTERN1.matcher(organizationId);
        if (matcher.matches()) {
            setRegionId(matcher.group("RegionId").toString());
            setRegionNumber(matcher.group("RegionNumber").toString());
            // Each call builds a new helper with its own started background thread, so tokens from
            // an earlier login are not carried over and login has to follow this call.
            mHelper = new DesktopHelper();
        } else {
            setRegionId(DEFAULT_REGION_ID);
            mHelper = new AppStreamHelper();
        }
    }

    /**
     * 登录，成功后会保存login token和session id。
     *
     * @param endUserId 用户名。
     * @param password  密码。
     * @param callback  登录回调接口，成功时返回JSON串，包含LoginToken, SessionId等字段
     */
    public void login(String endUserId, String password, IADLoginResponse callback) {
        // The callback runs on the main thread; on success the helper has already stored
        // LoginToken and SessionId before it runs.
        mHelper.login(endUserId, password, callback);
    }

    /**
     * 获取云电脑列表
     *
     * @param callback 获取云电脑列表回调接口，成功时返回包含的Desktop对象的列表。
     */
    public void getDesktopList(IADDesktopListResponse callback) {
        // A call made before setOrganizationId is a no-op, and the callback is never invoked.
        if (mHelper != null) mHelper.getDesktopList(callback);
    }

    /**
     * 使用指定的login token和session id获取Connection ticket。
     *
     * @param desktop  要获取ticket的云电脑
     * @param callback 获取ticket的回调接口，成功时返回ticket串
     */
    public void getConnectionTicket(String loginToken, String sessionId, Desktop desktop, IADConnectionTicketResponse callback) {
        // Overwrites the helper's stored credentials, so later calls to the two-argument overload
        // and to getDesktopList use these values too.
        mHelper.mLoginToken = loginToken;
        mHelper.mSessionId = sessionId;
        mHelper.getConnectionTicket(desktop, callback);
    }

    /**
     * Uses the token and session id saved by login or by the four-argument overload.
     */
    public void getConnectionTicket(Desktop desktop, IADConnectionTicketResponse callback) {
        mHelper.getConnectionTicket(desktop, callback);
    }


    /**
     * 获取阿里云临时sts token。
     *
     * @param resourceName 作为AuthCode参数发送
     * @param callback     获取sts token的回调，包含临时sts认证信息
     */
    public void getStsToken(String resourceName, IADLoginResponse  callback) {
        // The raw JSON response is handed to the callback unparsed.
        mHelper.getStsToken(resourceName,callback);
    }

    /**
     * 获取云电脑列表回调接口
     */
    public interface IADDesktopListResponse {
        /**
         * 获取云电脑列表成功回调，注意Desktop列表不包含engine信息。
         *
         * @param desktops Desktop列表
         */
        void onSuccess(List<Desktop> desktops);

        /**
         * 获取云电脑列表失败回调
         *
         * @param errorCode 错误码
         */
        void onFailed(long errorCode);
    }

    /**
     * 登录回调接口
     */
    public interface IADLoginResponse {
        /**
         * 登录成功回调
         *
         * @param response 接口调用返回值，请自行解析。
         */
        void onSuccess(String response);

        /**
         * 登录失败回调
         *
         * @param errorCode 错误码
         */
        void onFailed(long errorCode);
    }

    /**
     * 获取ConnectionTicket回调接口
     */
    public interface IADConnectionTicketResponse {
        /**
         * 获取ConnectionTicket成功回调
         *
         * @param ticket ConnectionTicket
         */
        void onSuccess(String ticket);

        /**
         * 获取ConnectionTicket失败回调
         *
         * @param errorCode 错误码
         */
        void onFailed(long errorCode);
    }

    /**
     * 云电脑类，包含名称，ID，操作系统类型，状态等基础信息，以及引擎对象。
     */
    public class Desktop {
        /**
         * 云电脑名称
         */
        public String mName;
        /**
         * 云电脑ID
         */
        public String mId;
        /**
         * 云电脑操作系统类型
         */
        public String mOSType;
        /**
         * 云电脑状态
         */
        public String mStatus;
        /**
         * 应用ID
         */
        public String mAppId;
        /**
         * 应用分组ID
         */
        public String mGroupId;
        /**
         * 产品类型
         */
        public String mProductType;
        /**
         * 应用版本
         */
        public String mVersion;

        /**
         * 连接属性
         */
        public String mConnectionProperties;

        /**
         * 引擎句柄
         */
        public IASPEngine engine;

        /**
         * Null fields print as null, and engine is printed through its own toString.
         */
        @NonNull
        @Override
        public String toString() {
            return "Desktop{" +
                    "mId='" + mId + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mOSType='" + mOSType + '\'' +
                    ", mStatus='" + mStatus + '\'' +
                    ", mGroupId='" + mGroupId + '\'' +
                    ", mAppId='" + mAppId + '\'' +
                    ", mProductType='" + mProductType + '\'' +
                    ", mVersion='" + mVersion + '\'' +
                    ", mConnectionProperties='" + mConnectionProperties + '\'' +
                    ", engine=" + engine +
                    '}';
        }
    }


    /**
     * Internal link between execute and each request method. Exactly one of its methods is called
     * per request, on the main thread, after the HTTP call finishes.
     */
    interface IADResponseHandler {
        /**
         * 接口请求成功回调，responseBody是返回的数据内容，格式为JSON，请自行解析
         */
        void handleSuccessResponse(String responseBody);

        /**
         * 接口请求失败回调
         */
        void handleErrorResponse(int code, String message);

    }

    /**
     * Shared request machinery for both backends: it holds the session credentials, a background
     * thread for blocking HTTP calls and a main-thread handler for delivering results. Subclasses
     * set mProductType in their constructors, and it becomes the first label of the request host.
     */
    abstract class BaseHelper {
        /**
         * 登陆身份验证通过后，返回的token信息，作为请求接口的参数使用。
         */
        protected String mLoginToken = null;
        /**
         * 用户操作会话安全令牌。
         */
        protected String mSessionId = null;

        /**
         * First label of the request host; AppStreamHelper also sends it as product parameters. It
         * must be set before any request builds a URL.
         */
        protected String mProductType;

        /**
         * Created before the constructor body runs, and the constructor starts it. Every request
         * of this helper runs on this one thread, so requests execute one after another in the
         * order they were posted.
         */
        private HandlerThread mThread = new HandlerThread("ADHelper");
        private Handler mHandler;
        protected Handler mMainHandler;

        /**
         * getLooper blocks until the started thread has prepared its looper, so mHandler is usable
         * when the constructor returns.
         */
        BaseHelper() {
            mThread.start();
            Looper looper = mThread.getLooper();
            mHandler = new Handler(looper);
            // Every result is delivered through this handler, so response parsing and caller
            // callbacks run on the main thread, where slow work would hold up the UI.
            mMainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Posts a blocking GET to the background thread and reports back on the main thread. A 2xx
         * response passes the body text to handleSuccessResponse, and any other status passes the
         * HTTP code and reason phrase. An exception while connecting or reading passes -1 with the
         * exception message, which may be null.
         */
        void execute(final String url, final IADResponseHandler handler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The query is cleared before logging, so parameters such as the password and
                    // login token do not appear in the log.
                    Log.i(TAG, "Request url: " + Uri.parse(url).buildUpon().clearQuery().build());

                    // A new client is built for each request, with CustomDns supplying host
                    // lookups.
                    OkHttpClient client = new OkHttpClient.Builder().dns(new CustomDns()).build();
                    Request request = new Request.Builder().url(url).get().build();
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            // The body is read on the background thread while the response is
                            // still open; try-with-resources closes the response before the posted
                            // runnable runs.
                            String responseStr = response.body().string();
                            Log.i(TAG, "Response length: " + responseStr.length());
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.handleSuccessResponse(responseStr);
                                }
                            });
                        } else {
                            Log.i(TAG, "error code: " + response.code());
                            Log.i(TAG, "error message: " + response.message());
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.handleErrorResponse(response.code(), response.message());
                                }
                            });
                        }
                    } catch (Exception e) {
                        // 网络或读取失败时以错误码 -1 回调
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.handleErrorResponse(-1, e.getMessage());
                            }
                        });
                    }
                }
            });
        }

        /**
         * Implementations store LoginToken and SessionId from the reply in mLoginToken and
         * mSessionId, which later list and ticket requests send.
         */
        abstract void login(String endUserId, String password, IADLoginResponse callback);

        /**
         * 填充AD请求的BaseUri
         */
        abstract Uri.Builder populateBaseADUri();

        /**
         * 获取基础请求Uri
         */
        Uri.Builder getBaseADUri() {
            // The time zone is set to GMT because SimpleDateFormat would otherwise format in the
            // device zone while still printing the literal Z.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());

            // Builds the common query: a host from mProductType and mRegionId, a fixed client
            // identity, JSON format, the region, a nonce and the timestamp. The nonce joins the
            // current UTC millisecond count with a number from 0 to 10000. For example, millis
            // 1000 and a random value of 0.00415 give ceil(41.5) = 42, so the nonce is 100042.
            return Uri.parse("https://" + mProductType + "." + mRegionId + ".aliyuncs.com/?")
                    .buildUpon().appendQueryParameter("ClientId", "Client" + mRandClientId)
                    .appendQueryParameter("ClientOS", "Android 10")
                    .appendQueryParameter("ClientVersion", "1.0.0")
                    .appendQueryParameter("Format", "json")
                    .appendQueryParameter("RegionId", mRegionId)
                    .appendQueryParameter("SignatureNonce",
                            "" + Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis() +
                                    (long) Math.ceil(Math.random() * 10000))
                    .appendQueryParameter("Timestamp", date);
        }

        /**
         * Implementations deliver a list of Desktop objects built from the reply, with engine left
         * null.
         */
        abstract void getDesktopList(final ADHelper.IADDesktopListResponse callback);

        /**
         * Implementations poll until the ticket task finishes, then deliver the ticket or an error
         * code.
         */
        abstract void getConnectionTicket(ADHelper.Desktop desktop, final ADHelper.IADConnectionTicketResponse callback);

        /**
         * Implementations pass resourceName as AuthCode and forward the raw reply.
         */
        abstract void getStsToken(String resourceName, IADLoginResponse callback);
    }


    /**
     * Backend for organization ids of the region+dir-number form. Its host starts with ecd, and
     * every request carries DirectoryId and API version 2020-10-02.
     */
    class DesktopHelper extends BaseHelper {
        DesktopHelper() {
            super();
            mProductType = "ecd";
        }

        @Override
        void login(String endUserId, String password, final IADLoginResponse callback) {
            // First login stage, sending the user id and password in the query.
            execute(populateBaseADUri().appendQueryParameter("Action", "GetLoginToken")
                    .appendQueryParameter("CurrentStage", "ADPassword")
                    .appendQueryParameter("EndUserId", endUserId)
                    .appendQueryParameter("Password", password)
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    // Only the top-level LoginToken and SessionId keys are read, and all others
                    // are skipped. A missing key leaves the previous value in place.
                    JsonReader reader = new JsonReader(new StringReader(responseBody));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("LoginToken")) {
                                mLoginToken = reader.nextString();
                            } else if (name.equals("SessionId")) {
                                mSessionId = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Called even when parsing failed or no token was found, so callers get the
                    // raw body either way.
                    callback.onSuccess(responseBody);
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    callback.onFailed(code);
                }
            });
        }

        @Override
        Uri.Builder populateBaseADUri() {
            // Parameters added to every DesktopHelper request on top of the shared base.
            return getBaseADUri().appendQueryParameter("DirectoryId", mOrganizationId)
                    .appendQueryParameter("Version", "2020-10-02")
                    .appendQueryParameter("product", "ecs_ad");
        }

        @Override
        void getDesktopList(final IADDesktopListResponse callback) {
            // Asks for up to 10000 desktops in one page with an empty NextToken; no further pages
            // are requested.
            execute(populateBaseADUri().appendQueryParameter("Action", "DescribeDesktops")
                    .appendQueryParameter("LoginToken", mLoginToken)
                    .appendQueryParameter("MaxResults", "10000")
                    .appendQueryParameter("NextToken", "")
                    .appendQueryParameter("ProtocolType", "both")
                    .appendQueryParameter("SessionId", mSessionId)
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    final List<Desktop> desktopList = new ArrayList<>();
                    // Walks the top-level object for the Desktops array and turns each element
                    // into a Desktop, keeping only name, id, status and OS type. On a parse error,
                    // the desktops read so far are still delivered through onSuccess.
                    JsonReader reader = new JsonReader(new StringReader(responseBody));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("Desktops")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    Desktop desktop = new Desktop();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        name = reader.nextName();
                                        if (name.equals("DesktopName")) {
                                            desktop.mName = reader.nextString();
                                        } else if (name.equals("DesktopId")) {
                                            desktop.mId = reader.nextString();
                                        } else if (name.equals("DesktopStatus")) {
                                            desktop.mStatus = reader.nextString();
                                        } else if (name.equals("OsType")) {
                                            desktop.mOSType = reader.nextString();
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    // Added before endObject, so a desktop whose fields were all
                                    // read is kept even if closing its object fails.
                                    desktopList.add(desktop);
                                    reader.endObject();
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(desktopList);
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    callback.onFailed(code);
                }
            });
        }

        @Override
        void getConnectionTicket(Desktop desktop, final IADConnectionTicketResponse callback) {
            // Starts polling with no task id at attempt level 0.
            getConnectionTicket(desktop, null, 0, callback);
        }
        /**
         * Polls GetConnectionTicket until the task reports FINISHED. The first call sends an empty
         * TaskId, and each reply may carry a TaskId that the next poll sends back. currentLevel
         * counts attempts from 0; a retry is scheduled only while currentLevel + 1 < 10, so at
         * most 10 requests are made, 9 of them after a TICKET_RETRY_DELAY_MS wait.
         */
        private void getConnectionTicket(final Desktop desktop, final String taskId, final int currentLevel, final IADConnectionTicketResponse callback) {

            execute(populateBaseADUri().appendQueryParameter("Action", "GetConnectionTicket")
                    .appendQueryParameter("LoginToken", mLoginToken)
                    .appendQueryParameter("DesktopId", desktop.mId)
                    .appendQueryParameter("SessionId", mSessionId)
                    .appendQueryParameter("TaskId", taskId == null ? "" : taskId)
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    String ticket = null;
                    // Starts from the task id already in use, so a reply without TaskId keeps
                    // polling the same task.
                    String nextTaskId = taskId;
                    String taskStatus = null;
                    JsonReader reader = new JsonReader(new StringReader(responseBody));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("TaskId")) {
                                nextTaskId = reader.nextString();
                            } else if (name.equals("TaskStatus")) {
                                taskStatus = reader.nextString();
                            } else if (name.equals("Ticket")) {
                                ticket = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Trace: at level 8, an unfinished status gives 9 < 10 and schedules level 9.
                    // At level 9 the test is 10 < 10, which is false, so the else branch decides.
                    // A reply with no TaskStatus also falls through to the else branch and fails
                    // there.
                    if (currentLevel + 1 < 10 && taskStatus != null && !taskStatus.equalsIgnoreCase("FINISHED")) {
                        // 任务未完成，隔 TICKET_RETRY_DELAY_MS 再查询
                        final String retryTaskId = nextTaskId;
                        // The wait runs on the main handler, and the next call then posts its
                        // request to the background thread through execute.
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getConnectionTicket(desktop, retryTaskId, currentLevel + 1, callback);
                            }
                        }, TICKET_RETRY_DELAY_MS);
                    } else {
                        // Success needs both a FINISHED status, compared without regard to case,
                        // and a Ticket value. Every other outcome reports Long.MAX_VALUE, which
                        // differs from HTTP codes and from the -1 used for exceptions.
                        if (taskStatus != null && taskStatus.equalsIgnoreCase("FINISHED") && ticket != null) {
                            callback.onSuccess(ticket);
                        } else {
                            Log.e(TAG, "Cannot get connection ticket after 10 retries");
                            callback.onFailed(Long.MAX_VALUE);
                        }
                    }
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    // HTTP or network failures end polling at once, with no retry.
                    callback.onFailed(code);
                }
            });
        }

        @Override
        void getStsToken(String resourceName, final IADLoginResponse callback) {
            // resourceName is sent as AuthCode, together with the app streaming product and
            // version.
            execute(populateBaseADUri().appendQueryParameter("Action", "GetStsToken")
                    .appendQueryParameter("AuthCode", resourceName)
                    .appendQueryParameter("product", "appstream-center")
                    .appendQueryParameter("version", "2021-02-20")
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    callback.onSuccess(responseBody);
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    callback.onFailed(code);
                }
            });
        }
    }

    /**
     * Backend for any organization id that does not match ORGANIZATION_ID_PATTERN1. Its host
     * starts with appstream-center except for the resource list, and it adds no base parameters of
     * its own.
     */
    class AppStreamHelper extends BaseHelper {
        AppStreamHelper() {
            super();
            mProductType = "appstream-center";
        }

        @Override
        void login(String endUserId, String password, final IADLoginResponse callback) {
            // Unlike DesktopHelper, the organization id is sent as OfficeSiteId, and product and
            // version are set on this call along with fixed identity provider, language and
            // network settings.
            execute(populateBaseADUri().appendQueryParameter("Action", "GetLoginToken")
                    .appendQueryParameter("CurrentStage", "ADPassword")
                    .appendQueryParameter("EndUserId", endUserId)
                    .appendQueryParameter("Password", password)
                    .appendQueryParameter("OfficeSiteId", mOrganizationId)
                    .appendQueryParameter("Version", "2021-02-20")
                    .appendQueryParameter("AcsProduct", mProductType)
                    .appendQueryParameter("product", mProductType)
                    .appendQueryParameter("IdpId", "idpId-simple-end-user-id")
                    .appendQueryParameter("ProductType", "CloudApp")
                    .appendQueryParameter("IsSdp", "false")
                    .appendQueryParameter("Language", "zh_CN")
                    .appendQueryParameter("NetworkType", "INTERNET")
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    // Same extraction as DesktopHelper.login: only the two top-level keys are
                    // stored, and onSuccess gets the raw body even if parsing stopped early.
                    JsonReader reader = new JsonReader(new StringReader(responseBody));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("LoginToken")) {
                                mLoginToken = reader.nextString();
                                Log.i(TAG, "mLoginToken received");
                            } else if (name.equals("SessionId")) {
                                mSessionId = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(responseBody);
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    callback.onFailed(code);
                }
            });
        }

        @Override
        Uri.Builder populateBaseADUri() {
            // Adds nothing, so each AppStreamHelper action supplies its own version and product
            // parameters.
            return getBaseADUri();
        }

        @Override
        void getDesktopList(final IADDesktopListResponse adDesktopListResponse) {
            // NOTE:current appstrem host url need use ecd
            String mProductTypeTemp = mProductType;
            // populateBaseADUri reads mProductType while the URL is built, before execute posts
            // anything, so the swap affects only this request's host. The Product parameter is
            // also ecd because it is read after the swap, and the original value is restored once
            // execute returns.
            mProductType = "ecd";

            // Asks for App, Desktop, DesktopGroup and CloudDrive resources, at most 500, sorted
            // ascending by assign time. Every kind comes back as a Desktop object.
            execute(populateBaseADUri().appendQueryParameter("Action", "DescribeUserResources")
                    // NOTE:max results 500
                    .appendQueryParameter("MaxResults", "500")
                    .appendQueryParameter("Product", mProductType)
                    .appendQueryParameter("ResourceTypes.1", "App")
                    .appendQueryParameter("SortType", "ASC")
                    .appendQueryParameter("AutoRefresh", "true")
                    .appendQueryParameter("ProtocolType", "ASP")
                    .appendQueryParameter("QueryFotaUpdate", "true")
                    .appendQueryParameter("RefreshFotaUpdate", "true")
                    .appendQueryParameter("Language", "zh_CN")
                    .appendQueryParameter("ResourceTypes.2", "Desktop")
                    .appendQueryParameter("Scene", "desktop")
                    .appendQueryParameter("AccessType", "INTERNET")
                    .appendQueryParameter("OrderBy", "AssignTime")
                    .appendQueryParameter("ResourceTypes.4", "CloudDrive")
                    .appendQueryParameter("Version", "2020-10-02")
                    .appendQueryParameter("ResourceTypes.3", "DesktopGroup")
                    .appendQueryParameter("LoginToken", mLoginToken)
                    .appendQueryParameter("SessionId", mSessionId)
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleErrorResponse(int code, String message) {
                    adDesktopListResponse.onFailed(code);
                }

                @Override
                public void handleSuccessResponse(String responseBody) {
                    final List<Desktop> desktopList = new ArrayList<>();
                    // Reads the top-level Resources array. Each element fills the Desktop fields
                    // that GetConnectionTicket later sends: group id, product type, version,
                    // connection properties and app id. On a parse error, the resources read so
                    // far are still delivered.
                    JsonReader reader = new JsonReader(new StringReader(responseBody));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("Resources")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    Desktop desktop = new Desktop();
                                    reader.beginObject();
                                    while (reader.hasNext()) {
                                        name = reader.nextName();
                                        if (name.equals("ResourceName")) {
                                            desktop.mName = reader.nextString();
                                        } else if (name.equals("ResourceId")) {
                                            desktop.mId = reader.nextString();
                                        } else if (name.equals("ResourceStatus")) {
                                            desktop.mStatus = reader.nextString();
                                        } else if (name.equals("OsType")) {
                                            desktop.mOSType = reader.nextString();
                                        } else if (name.equals("ResourceGroupId")) {
                                            desktop.mGroupId = reader.nextString();
                                        } else if (name.equals("ProductType")) {
                                            desktop.mProductType = reader.nextString();
                                        } else if (name.equals("Version")) {
                                            desktop.mVersion = reader.nextString();
                                        } else if (name.equals("ConnectionProperties")) {
                                            desktop.mConnectionProperties = reader.nextString();
                                        } else if (name.equals("AppId")) {
                                            desktop.mAppId = reader.nextString();
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    desktopList.add(desktop);
                                    reader.endObject();
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    adDesktopListResponse.onSuccess(desktopList);
                }
            });

            // RESTORE
            mProductType = mProductTypeTemp;
        }

        @Override
        void getConnectionTicket(Desktop desktop, final IADConnectionTicketResponse callback) {
            // Starts polling with an empty TaskId at attempt level 0.
            getConnectionTicket(desktop, null, 0, callback);
        }

        /**
         * Same polling rules as DesktopHelper: up to 10 requests, TICKET_RETRY_DELAY_MS apart.
         * Polling ends on FINISHED with a ticket, on an HTTP or network error, or with
         * Long.MAX_VALUE.
         */
        private void getConnectionTicket(final Desktop desktop, final String taskId,
                                         final int currentLevel, final IADConnectionTicketResponse adConnectionTicketResposne) {
            Uri.Builder uriBuilder = populateBaseADUri();
            // AppInstanceGroupId is sent only for a non-empty group id, which the resource list
            // fills from ResourceGroupId.
            if (desktop.mGroupId != null && !desktop.mGroupId.isEmpty()) {
                uriBuilder = uriBuilder.appendQueryParameter("AppInstanceGroupId", desktop.mGroupId);
            }
            // The resource fields are taken from the Desktop as the resource list set them, so a
            // Desktop built by hand needs the same fields filled in.
            execute(uriBuilder.appendQueryParameter("Action", "GetConnectionTicket")
                    .appendQueryParameter("LoginToken", mLoginToken)
                    .appendQueryParameter("ResourceId", desktop.mId)
                    .appendQueryParameter("SessionId", mSessionId)
                    .appendQueryParameter("AcsProduct", mProductType)
                    .appendQueryParameter("product", mProductType)
                    .appendQueryParameter("Version", "2021-09-03")
                    .appendQueryParameter("ProductType", desktop.mProductType)
                    .appendQueryParameter("AppVersion", desktop.mVersion)
                    .appendQueryParameter("AppId", desktop.mAppId)
                    .appendQueryParameter("Language", "zh_CN")
                    .appendQueryParameter("ConnectionProperties", desktop.mConnectionProperties)
                    .appendQueryParameter("TaskId", taskId == null ? "" : taskId)
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    String ticket = null;
                    // Keeps the current task id when a reply omits TaskId.
                    String nextTaskId = taskId;
                    String taskStatus = null;
                    JsonReader reader = new JsonReader(new StringReader(responseBody));
                    try {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("TaskId")) {
                                nextTaskId = reader.nextString();
                            } else if (name.equals("TaskStatus")) {
                                taskStatus = reader.nextString();
                            } else if (name.equals("Ticket")) {
                                ticket = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Same bound as DesktopHelper: a retry is scheduled only for an unfinished
                    // status while the next level stays below 10.
                    if (currentLevel + 1 < 10 && taskStatus != null && !taskStatus.equalsIgnoreCase("FINISHED")) {
                        // 任务未完成，隔 TICKET_RETRY_DELAY_MS 再查询
                        final String retryTaskId = nextTaskId;
                        // The wait runs on the main handler before the next request is posted to
                        // the background thread.
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getConnectionTicket(desktop, retryTaskId, currentLevel + 1, adConnectionTicketResposne);
                            }
                        }, TICKET_RETRY_DELAY_MS);
                    } else {
                        // Both a FINISHED status and a non-null ticket are needed. Otherwise the
                        // caller gets Long.MAX_VALUE, including when TaskStatus was missing.
                        if (taskStatus != null && taskStatus.equalsIgnoreCase("FINISHED")
                                && ticket != null) {
                            adConnectionTicketResposne.onSuccess(ticket);
                        } else {
                            Log.e(TAG, "Cannot get connection ticket after 10 retries");
                            adConnectionTicketResposne.onFailed(Long.MAX_VALUE);
                        }
                    }
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    adConnectionTicketResposne.onFailed(code);
                }
            });
        }

        @Override
        void getStsToken(String resourceName, final IADLoginResponse callback) {
            // Same as DesktopHelper.getStsToken apart from the added SignatureVersion 1.0; the
            // base URI here carries no DirectoryId.
            execute(populateBaseADUri().appendQueryParameter("Action", "GetStsToken")
                    .appendQueryParameter("AuthCode", resourceName)
                    .appendQueryParameter("SignatureVersion", "1.0")
                    .appendQueryParameter("product", "appstream-center")
                    .appendQueryParameter("version", "2021-02-20")
                    .build().toString(), new IADResponseHandler() {
                @Override
                public void handleSuccessResponse(String responseBody) {
                    callback.onSuccess(responseBody);
                }

                @Override
                public void handleErrorResponse(int code, String message) {
                    callback.onFailed(code);
                }
            });
        }
    }

    /**
     * Full-match pattern for organization ids: a region made of cn- and lowercase letters, a plus
     * sign, then dir- and digits. For example, cn-shanghai+dir-0042 gives RegionId cn-shanghai and
     * RegionNumber 0042, kept as text so leading zeros stay.
     */
    public static final Pattern ORGANIZATION_ID_PATTERN1 = Pattern.compile("(?<RegionId>cn[-][a-z]+)[+]dir[-](?<RegionNumber>[0-9]+)");
    public static final Pattern ORGANIZATION_ID_PATTERN2 = Pattern.compile("[a-z0-9]+[.][a-z0-9]+");
}
