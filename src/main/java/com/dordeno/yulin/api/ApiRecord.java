/*
 * Holds only string constants: MOD_NAME plus action names for archive listing, detail, editing,
 * deletion, reminders, custom types, rankings, privacy and recommendations. It declares no
 * methods.
 */
package com.dordeno.yulin.api;

public interface ApiRecord {

    /**
     * Action values such as "index" and "upload" also appear in other interfaces here, so an
     * action string does not identify a call without its module.
     */
    String MOD_NAME = "Archive";
    //我的档案列表
    String LISTS = "lists";
    //单个档案数据
    String INFO = "info";
    //档案搜索页面
    String SHARE = "share";
   //档案添加 搜索
    String ADD_SUBMIT = "addSubmit";
    //档案修改 搜索
    String EDIT_SUBMIT = "editSubmit";
    //档案列表管理
    String INDEX = "index";
    //获取档案动态页
    String ARCHIVE_TIME_LINE = "archiveTimeline";

    //删除档案
    String DELETE = "delete";
    String REMIND = "remind";
    //添加档案
    String EDIT_FORM = "editForm";

    String FORM_BRAND = "formBrand"; //品牌接口

    String FORM_ATYPE = "formAtype"; //档案动态筛选类型接口

    String FORM_ETYPE = "formEtype"; //档案成长记录编辑类型接口

    String FORM_RTYPE = "formRtype";//档案成长记录分类表单接口

    String GET_ARCHIVE_EVENT = "getArchiveEvent";//获取档案成长事件

    String REMIND_DELETE = "remindDelete";
    //添加提醒事件
    String REMIND_POST = "remindPost";

    /**
     * The three custom-type names differ only in their list, edit and add suffixes, so a typo
     * selects a different action rather than failing.
     */
    String CUSTOM_TYPE_LIST = "customTypeList";

    String CUSTOM_TYPE_EDIT = "customTypeEdit";

    String CUSTOM_TYPE_ADD = "customTypeAdd";

    //档案周边排行
    String RANKING = "ranking";
   //添加档案排行
    String RECORD_POST = "recordPost";

    //微吧周边排行
    String WEIBA_RANKING = "weibaRanking";

    //微吧周边档案列表
    String WEIBA_RECORD = "weibaRecord";

    //可选档案
    String OPTIONAL_POST_ARCHIVES = "optionalPostArchives";
    //设置默认周边档案
    String SET_DEFAULT = "setDefault";
    //上传档案动态新接口
    String UPLOAD = "upload";

    String ARCHIVE_PRIVACY = "archivePrivacy";  //档案列表隐私操作

    String GET_RECOMMEND_POST_LIST = "getRecommendPostList";  //获取档案周边推荐的帖子列表

    String GET_RECOMMEND_ARCHIVELIST = "getRecommendArchiveList";  //获取档案周边推荐的档案列表

    String ARCHIVERECORDMONTH = "archiveRecordMonth";  //获取档案整年月的数据，格式：[月：有记录/无记录]

}
