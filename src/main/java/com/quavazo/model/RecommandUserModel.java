package com.quavazo.model;

/**
 * A recommended or liking user; a profile, so lists of it can be read as profiles.
 */
public class RecommandUserModel extends UserInfoModel.ProfileBean {
}
