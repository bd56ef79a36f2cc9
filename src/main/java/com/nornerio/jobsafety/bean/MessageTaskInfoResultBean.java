/*
 * Binds BaseBean's type parameter directly to a list of WaitHandleTaskInfoBean items, with no
 * wrapper object.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class MessageTaskInfoResultBean extends BaseBean<List<WaitHandleTaskInfoBean>> {
}
