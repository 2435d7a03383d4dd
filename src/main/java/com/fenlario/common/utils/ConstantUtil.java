package com.fenlario.common.utils;

/**
 * Fields in an interface are implicitly public static final, so these are constants.
 */
public interface ConstantUtil {

  /**
   * The codes are hex: 0x10 is 16, not 10. All MESSAGE_TYPE codes are distinct, and new ones must
   * stay so.
   */
  public static int MESSAGE_TYPE_PRAISE = 0x07;//赞
  public static int MESSAGE_TYPE_RELEASE_SUCCESS = 0x06;//发送成功
  public static int MESSAGE_TYPE_COMMENT = 0x08;//评论
  public static int MESSAGE_TYPE_ADD_PRAISE = 0x09;//添加赞
  public static int MESSAGE_TYPE_CANCLE_PRAISE = 0x10;//取消赞
  public static int MESSAGE_TYPE_HEAD_IMAGE = 0x11;//个人中心，头像
  public static int MESSAGE_TYPE_HEAD_BACKGROUND = 0x12;//个人中心，背景图
  public static int MESSAGE_TYPE_VIST_HREF = 0x14;//点击链接跳到详情

  //删除时间轴评论接口
  public static int MESSAGE_TYPE_REPLY_DELETE = 0x15;
  //添加时间轴评论接口
  public static int MESSAGE_TYPE_REPLY = 0x17;
  //添加资讯／新闻评论接口
  public static int MESSAGE_TYPE_LIST_COMMENT_REPLY = 0x16;
  //click on the timeline image.
  public static int MESSAGE_TYPE_TIMELINEIMAGE = 0x20;
  //click on the timeline image when only 1 image posted.
  public static int MESSAGE_TYPE_TIMELINEIMAGE_SINGLE = 0x21;
  //消息加载完成
  public static int MESSAGE_TYPE_MESSAGE_LOAD_COMPLETE = 0x22;
  //分享链接的跳转
  public static int MESSAGE_TYPE_SHARE_LINK = 0x23;

  //上传图片的类型
  public static int IMAGE_TYPE_IMAGE = 0x32;
  /**
   * The image type codes are 0x30 to 0x32, which no message code uses.
   */
  public static int IMAGE_TYPE_PROFILE = 0x31;
  public static int IMAGE_TYPE_PICTURE = 0x30;

  //上传头像
  public static int MESSAGE_TYPE_PROFILEIMAGE = 0x19;
  //上传附件
  public static int MESSAGE_TYPE_ATTACH = 0x18;


}
