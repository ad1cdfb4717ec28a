package com.evrorix.rnmodule.pulltorefresh.ptrlib;

/**
 * ultra-ptr's PtrDefaultHandler, for its static checkContentCanBePulledDown.
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {
}
