package com.tencent.ysdk.module.user;

/** Stand-in for Tencent YSDK (not part of this project): a friends query's result. */
public class UserRelationRet {
}
