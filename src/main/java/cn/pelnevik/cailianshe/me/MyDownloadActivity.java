package cn.pelnevik.cailianshe.me;

import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;

// PLACEHOLDER: to be written by its issue
public class MyDownloadActivity extends UniversalUIActivity {
}
