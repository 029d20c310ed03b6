/*
 * Activity layer with no members between the shared base activity and BaseFragmentActivity.
 */
package com.drarario.daily;

import com.yy.huanju.commonView.BaseActivity;

public class BaseWithHelloFragmentActivity extends BaseActivity {
}
