package com.jx885.reward.model;

/**
 * Description: 贺卡模板音乐，同 BeanAWTemplateMusic
 */

public class BeanGRTemplateMusic extends BeanAWTemplateMusic {
}
