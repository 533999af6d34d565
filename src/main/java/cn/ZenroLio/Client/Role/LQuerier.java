/*
 * Role that sends one TMsg and returns the reply TMsg.
 */
package cn.ZenroLio.Client.Role;

import cn.ZenroLio.Common.TMsg.TMsg;

public interface LQuerier
{
    public TMsg query(TMsg msg);
}
