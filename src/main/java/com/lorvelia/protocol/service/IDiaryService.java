/*
 * Diary service contract registered as an ARouter provider, with no methods of its own.
 */
package com.lorvelia.protocol.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDiaryService extends IProvider {

}
