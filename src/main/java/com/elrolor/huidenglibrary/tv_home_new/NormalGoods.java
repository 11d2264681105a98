package com.elrolor.huidenglibrary.tv_home_new;

//首页商品推荐: com.elrolor.huidenglibrary.tv_home_new.HomeNewServiceImp.getHomeGoodsList()
public class NormalGoods {
/*
    参数说明
参数	类型	说明
goods_source_type_	Int	商品来源类型 见枚举值
goods_source_val_	Int	上述图片类型里面间件商品类型Id或者间件商品标签Id
goods_sort_	Int	
商品排序方式

枚举值：
1：	 最新上架
2：	 销量
3：	 新品(7天内上架的定义成新品)
4:   商品由低到高
5:   商品由高到底
list_style_	Int	列表样式 1：推荐商品样式  2：多行样式
row_size_	Int	每行显示数量 1：1行 2:2行
*/
}
