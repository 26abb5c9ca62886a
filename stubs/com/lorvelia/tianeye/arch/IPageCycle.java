/*
 * Stand-in for TianEye's page-cycle hook (the maker's analytics SDK, not served): a page gives the
 * extra values its page events carry.
 */
package com.lorvelia.tianeye.arch;

import android.os.Bundle;

public interface IPageCycle {
    Bundle onLifeBundle();
}
