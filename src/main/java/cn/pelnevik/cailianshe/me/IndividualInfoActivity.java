package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;

// PLACEHOLDER: to be written by its issue
public class IndividualInfoActivity extends UniversalUIActivity {
    public static org.apache.http.HttpEntity getModifyUserInfoHttpEntity() {
        return null;
    }
}
