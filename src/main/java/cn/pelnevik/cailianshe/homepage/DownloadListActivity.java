package cn.pelnevik.cailianshe.homepage;

import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;

// PLACEHOLDER: to be written by its issue
public class DownloadListActivity extends UniversalUIActivity {
}
