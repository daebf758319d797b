/*
 * Pairs an error code with a result object; the object constructor sets error 0, the empty one
 * 1000.
 */
package com.pridaza.IRKit;

class CreateResult implements ConstValue {
    int error;
    Object remote;

    public CreateResult(int err)
    {
        error = err;
    }

    public CreateResult(Object remote)
    {
        this.remote = remote;
        this.error = 0;
    }

    public CreateResult()
    {
        this.error = 1000;
    }
}
