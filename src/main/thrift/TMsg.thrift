// The message that roles speak, query and listen for, and its head.
namespace java cn.ZenroLio.Common.TMsg

enum TMType
{
    REG = 1,
    DATA = 2
}

struct THead
{
    1: i32 magic,
    2: i32 version,
    3: TMType type
}

struct TPoint
{
    1: string marketID,
    2: string group,
    3: string index
}

struct TMsg
{
    1: THead head,
    2: TPoint src,
    3: TPoint dst,
    4: i64 stamp,
    5: binary content
}
