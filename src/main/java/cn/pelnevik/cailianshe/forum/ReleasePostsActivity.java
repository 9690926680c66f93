package cn.pelnevik.cailianshe.forum;

import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;

// PLACEHOLDER: to be written by its issue
public class ReleasePostsActivity extends UniversalUIActivity {
    public static org.apache.http.HttpEntity getReleasePostsHttpEntity() {
        return null;
    }
}
