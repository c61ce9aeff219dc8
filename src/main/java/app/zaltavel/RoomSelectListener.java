package app.zaltavel;

import com.pelrolin.bean.ZaltaVelBean;

/**
 * 会议室选择界面的宿主（ZaltaVelActivity / CloudZaltaVelActivity）：关闭选择界面，或回传选中的会议室。
 * 与 enterprise_cloud_zaltavel.IMeetFragmentStateChange 是同一个角色。
 */
public interface RoomSelectListener {
    void close();

    void onRoomSelected(ZaltaVelBean room);
}
