/*
 * A single-method callback that hands a clicked Channel to a switcher's handler.
 */
package unnamed;

import com.nordavel.yuenr.home.model.Channel;

public interface ChannelSwitcherListener {
    void onSwitcherClick(Channel channel);
}
