package com.pelrolin.parser

import java.io.File

/*图片选择的数据模型*/
data class ImageModule(
    var hasSelect:Boolean,/*是否选择*/
    var imageFile:File/*文件实体*/
)
