// Stand-in for the Umeng social SDK platform list (com.umeng.socialize.bean.SHARE_MEDIA).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QZONE, TENCENT, WEIXIN, WEIXIN_CIRCLE }
