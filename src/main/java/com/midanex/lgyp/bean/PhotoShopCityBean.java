/*
 * Holds one city row for a list: its name and an option flag. The fields are package-private, and
 * the flag's getter is named getOption, not isOption.
 */
package com.midanex.lgyp.bean;

/**
 * Class PhotoShopCityBean
 * <p/>
 * Description:写真馆左侧城市列表
 */
public class PhotoShopCityBean {

    /**
     * name : 北京市
     * option : true
     */
    String name;
    boolean option;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

}
