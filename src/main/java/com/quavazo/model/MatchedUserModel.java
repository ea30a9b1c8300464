package com.quavazo.model;

/**
 * A matched user, as the profiles of the matched-users list.
 */
public class MatchedUserModel extends UserInfoModel.ProfileBean {
}
