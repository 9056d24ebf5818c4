package com.zalralor.app_24144;

/**
 * Stand-in for the Renren sign-in service: the same plain screen as SocialAccounts, signing nobody in.
 */
public class RenrenLogin extends SocialAccounts {
}
