/*
 * Shows a one-, two- or three-column wheel picker built from JSON sent by an H5 page, and sends
 * the chosen values back to that page. handlerMessage parses the "data" array into parallel label
 * and value lists for each level. showPickView then posts the popup to the application handler.
 * When the user picks, the selection listener joins the values and itemCallback delivers them as
 * message 50253. The label and value lists are instance fields shared by the parsing and the later
 * selection callback.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.android.fcsc.s.LogUtil;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.MyWebView;
import com.android.thinkive.viewlibrary.wheelview.OptionsPopupWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:显示Picker
 */
public class Message50252 implements IMessageHandler
{
    protected final String TAG = this.getClass().getSimpleName();

    protected final boolean Debug = true;

    /**
     * The Context of the latest request; showPickView compares it with the popup's Context to
     * decide whether the shared popup must be built again.
     */
    Context mContext;

    String mSourceModule;//模块名，这是给H5的标识

    String mData;//数据
    int mColumn;//显示列数
    String mSelector;//选择器	唯一标识
    /**
     * Anchor view passed to showAtLocation; the popup is placed at the bottom of this view's
     * window.
     */
    View mView;
    WebView mWebView;//发起请求的页面
    private Handler mHandler;
    
    public Message50252(Handler handler, View view)
    {
        mView = view;
        mHandler = handler;

    }

    /**
     * Static, so every instance shares one popup. It is built with the Context of the call that
     * shows it, built again when another screen shows it, and reused otherwise.
     */
    private static OptionsPopupWindow pwOptions;

    /**
     * First-level labels; on each request this is replaced, not cleared, by the list that
     * getItemArray returns.
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    /**
     * One row is added for each first-level entry (an entry without children gets one empty
     * item), so row i lines up with options1Items[i].
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    /**
     * Third level, indexed [first][second][third]; filled only when the column count is 3.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();

    /**
     * Value lists mirror the label lists index for index; the listener reads values, not labels,
     * when it builds the answer.
     */
    private ArrayList<String> options1Values = new ArrayList<String>();
    private ArrayList<ArrayList<String>> options2Values = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Values = new ArrayList<ArrayList<ArrayList<String>>>();

    @Override
    public String handlerMessage(Context context, AppMessage appMessage)
    {
        mContext = context;
        mWebView = appMessage.getWebView();

        JSONObject msgContent = appMessage.getContent();

        mSourceModule = msgContent.optString("moduleName");

        mData = msgContent.optString("data");
        // optInt gives 0 when "column" is missing, which acts like 1: only the first wheel is
        // filled.
        mColumn = msgContent.optInt("column");
        mSelector = msgContent.optString("selector");

        LogUtil.i(TAG, "handleMessage--->mSourceModule:" + mSourceModule);

        LogUtil.i(TAG, "handleMessage--->mData:" + mData);
        LogUtil.i(TAG, "handleMessage--->mColumn:" + mColumn);
        LogUtil.i(TAG, "handleMessage--->mSelector:" + mSelector);

        try
        {
            // The lower levels are cleared because they are filled with add(). Without this, rows
            // from an earlier request would stay ahead of the new ones and no longer line up with
            // options1Items.
            options2Items.clear();
            options2Values.clear();
            options3Items.clear();
            options3Values.clear();
            // Each element of data must be a JSON object. Text that is not a JSON array throws
            // here and ends in the error return below.
            JSONArray array1 = new JSONArray(mData);
            options1Items = getItemArray(array1, "label");
            options1Values = getItemArray(array1, "value");
            if (mColumn > 1)
                for (int i = 0; i < array1.length(); i++)
                {
                    // optString returns a nested array as its JSON text, so it is parsed again
                    // here. A missing key gives "[]", a row with one empty item.
                    String children = array1.getJSONObject(i).optString("children", "[]");
                    if (!children.isEmpty())
                    {
                        JSONArray array2 = new JSONArray(children);
                        options2Items.add(getItemArray(array2, "label"));
                        options2Values.add(getItemArray(array2, "value"));
                        // Only three columns build the third level; with 2 the options3 lists stay
                        // empty and setPicker receives null for them.
                        if (mColumn == 3)
                        {
                            ArrayList<ArrayList<String>> item3label = new ArrayList<ArrayList<String>>();
                            ArrayList<ArrayList<String>> item3value = new ArrayList<ArrayList<String>>();
                            // Adds one list of third-level items for each second-level entry, so
                            // item3label[j] lines up with array2[j].
                            for (int j = 0; j < array2.length(); j++)
                            {
                                String children3 = array2.getJSONObject(j).optString("children", "[]");
                                if (!children3.isEmpty())
                                {
                                    JSONArray array3 = new JSONArray(children3);
                                    item3label.add(getItemArray(array3, "label"));
                                    item3value.add(getItemArray(array3, "value"));
                                }
                            }
                            // One entry per first-level row, keeping options3Items[i] aligned with
                            // options2Items[i].
                            options3Items.add(item3label);
                            options3Values.add(item3value);
                        }
                    }

                }
        }
        catch (JSONException e)
        {
            // Malformed data shows no picker and answers an error.
            LogUtil.i(TAG, "handleMessage--->JSONException:");
            e.printStackTrace();
            return MessageManager.getInstance(context).buildMessageReturn(-5025201, "数据格式错误", null);
        }

        LogUtil.i(TAG, "handleMessage--->pwOptions:" + pwOptions);

        // Because the work is posted, the popup appears only after this method has returned.
        showPickView();

        MessageManager mm = MessageManager.getInstance(context);
        // Reports 1 at once. The user's choice arrives later as message 50253 from itemCallback.
        return mm.buildMessageReturn(1, null, null);
    }

    /**
     * Reads one key from every element; a missing key gives "". An empty array first gets one
     * empty object appended, which changes the input array, so the result always has at least one
     * item: [] gives [""]. An element that is not an object throws JSONException.
     */
    private ArrayList<String> getItemArray(JSONArray jsonArray, String param) throws JSONException
    {
        ArrayList<String> list = new ArrayList<String>();
        if (jsonArray.length() == 0)
            jsonArray.put(new JSONObject());

        for (int j = 0; j < jsonArray.length(); j++)
        {
            JSONObject content = jsonArray.getJSONObject(j);
            String text = content.optString(param);
            list.add(text);
        }
        return list;
    }

    private void showPickView()
    {
        LogUtil.i(TAG, "showPickView--->:");

        CoreApplication.getInstance().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Built again when none exists yet, or when it was created with a different
                // Context than this request's, for example when the request came from another
                // screen.
                if (pwOptions == null || pwOptions.getContentView().getContext() != mContext)
                {
                    pwOptions = new OptionsPopupWindow(mContext);
                }
                // Empty lower levels are passed as null, so the picker shows only the first wheel.
                pwOptions.setPicker(options1Items, options2Items.size() == 0 ? null : options2Items,
                        options3Items.size() == 0 ? null : options3Items, true);
                pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
                {
                    public void onOptionsSelect(int options1, int option2, int options3)
                    {
                        // Joins the chosen values with "|", one part per column. With column 3 and
                        // picked values "A", "B", "C" the result is "A|B|C"; with column 2 it is
                        // "A|B"; with column 1 it is just "A".
                        String tx = options1Values.get(options1) + (mColumn > 1 ? "|" + options2Values.get(options1).get(option2) : "")
                                + (mColumn == 3 ? "|" + options3Values.get(options1).get(option2).get(options3) : "");
                        Log.d("text = " + tx);
                        
                        itemCallback(tx);
                    }
                });
                // Shown at the bottom of mView's window with no offset.
                pwOptions.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Sends 50253 with the chosen value and the request's selector to the page that asked,
     * whatever screen hosts it.
     */
    public void itemCallback(String value)
    {
        JSONObject contentData = new JSONObject();
        try
        {
            contentData.put("value", value);
            contentData.put("selector", mSelector);

            // Built from mSourceModule and mSelector of the latest request this instance handled,
            // so the page can match the answer to its picker.
            AppMessage appMessage = new AppMessage(50253, contentData);
            appMessage.setSourceModule(mSourceModule);

            LogUtil.i(TAG, "itemCallback--->mSourceModule:" + mSourceModule);
            LogUtil.i(TAG, "itemCallback--->value:" + value);

            ((MyWebView) mWebView).sendMessageToH5(appMessage);
        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }

    }
}
