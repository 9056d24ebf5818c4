package com.zalralor.app_24144;

/**
 * Stand-in for the Weibo sign-in service: the same plain screen as SocialAccounts, signing nobody in.
 */
public class WeiboLogin extends SocialAccounts {
}
