/*
 * Role whose listen() hands back one received message as raw bytes.
 */
package cn.ZenroLio.Client.Role;

public interface LListener
{
    public byte[] listen();
}
