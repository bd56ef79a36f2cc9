package com.norsavex.norsavex_library.constant;

/**
 * Request codes and modes of picture taking and cropping (CropPhotoHelper).
 */
public class Constant {

    public final static class CORP_MODE { //自定义裁剪
        public static int CUSTOM_CROP = 2;
    }

    public final static class OPE_PICTURE_CODE {
        public static int TAKE_LOCAL_PICTURE = 1; //从本地获取
        public static int TAKE_PHOTO = 2; //拍照
        public static int CLIP_CODE = 4; //裁剪完成, 图片路径在 "value" 中
        /**
         * Folder of saved pictures, ending with a separator; set by RHBaseApplication.
         */
        public static String ROOT_DIR; //根目录
    }
}
