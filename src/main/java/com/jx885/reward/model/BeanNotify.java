/*
 * One notice of Get_Notices. NoticesResponse only parses the list and no screen reads a field, so
 * the bean declares none; fastjson skips the keys it does not know.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * Description: 通知
 */

public class BeanNotify implements Serializable {
}
