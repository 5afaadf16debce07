/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.aliyun.wuying.aspsdk.cpd;

public final class CpdMarker {

}
