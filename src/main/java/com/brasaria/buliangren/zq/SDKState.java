/*
 * Names five SDK states: null, init, begin, finish and error.
 */
package com.brasaria.buliangren.zq;

enum SDKState {
	NullState,
	InitState,
	BeginState,
	FinishState,
	ErrState,
}
