/*
 * Adds no members to BasePageDataHead, so it serves only as its own distinct subtype.
 */
package com.elrolor.huidenglibrary.distribution.entity;

import com.elrolor.hdbaselibrary.common.entity.BasePageDataHead;

public class DistributionOrderHeadData extends BasePageDataHead {

}
