/*
 * Role that sends a TMsg one way and reports success as a boolean.
 */
package cn.ZenroLio.Client.Role;

import cn.ZenroLio.Common.TMsg.TMsg;

public interface LSpeaker
{
    public boolean say(TMsg msg);
}
