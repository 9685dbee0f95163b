/*
 * Remembers, in the "guide" preferences file, whether each template-picking help dialog is still
 * to be shown. Every flag reads true until its close method writes false, so a dialog keeps
 * showing until it is dismissed once. There are two flags for the award picker and two for the
 * graduation picker.
 */
package com.jx885.reward.storage;

import com.jx885.library.storage.BasePreferences;

/**
 * 各个页面的「引导页」
 */
public class GuidePreferences extends BasePreferences {

    /**
     * 获取SharedPreferences类型数据的文件名称
     *
     * @return 文件名称
     */
    @Override
    protected String getFileName() {
        return "guide";
    }

    private GuidePreferences() {
        super(true);
    }

    /**
     * 关闭「选择模版」AwPickTemplate的帮助弹框
     */
    public static void closeAwPickTemplateHelp1() {
        // Each static call builds a fresh GuidePreferences instead of keeping one shared instance,
        // so every read and write goes through a new object.
        new GuidePreferences().setBooleanValue("AwPickTemplateHelp1", false);
    }

    public static boolean getAwPickTemplateHelp1() {
        return new GuidePreferences().getBooleanValue("AwPickTemplateHelp1", true);
    }

    public static void closeAwPickTemplateHelp2() {
        new GuidePreferences().setBooleanValue("AwPickTemplateHelp2", false);
    }

    public static boolean getAwPickTemplateHelp2() {
        return new GuidePreferences().getBooleanValue("AwPickTemplateHelp2", true);
    }

    public static void closeGRPickTemplateHelp1() {
        new GuidePreferences().setBooleanValue("GRPickTemplateHelp1", false);
    }

    public static boolean getGRPickTemplateHelp1() {
        return new GuidePreferences().getBooleanValue("GRPickTemplateHelp1", true);
    }

    public static void closeGRPickTemplateHelp2() {
        new GuidePreferences().setBooleanValue("GRPickTemplateHelp2", false);
    }

    public static boolean getGRPickTemplateHelp2() {
        return new GuidePreferences().getBooleanValue("GRPickTemplateHelp2", true);
    }

}
