package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (social platforms; plain stand-in, no network): share(params) keeps
 * the params (getLastShareParams) and reports onComplete to its PlatformActionListener.
 */
public abstract class Platform {

    /** The action number ShareSDK reports for a share. */
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;
    private ShareParams mLastShareParams;

    protected Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        mLastShareParams = params;
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public ShareParams getLastShareParams() {
        return mLastShareParams;
    }

    @Override
    public String toString() {
        return mName;
    }

    /** The values set, by name ("title", "text", "url", ...), are readable with toMap(). */
    public static class ShareParams {

        private final HashMap<String, Object> mParams = new HashMap<String, Object>();

        public HashMap<String, Object> toMap() {
            return mParams;
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setImagePath(String imagePath) {
            mParams.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            mParams.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            mParams.put("siteUrl", siteUrl);
        }
    }
}
