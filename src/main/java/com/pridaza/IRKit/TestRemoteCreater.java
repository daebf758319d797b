/*
 * Ignores its parameters and at once succeeds with a new TestRemote, with no download step.
 */
package com.pridaza.IRKit;

class TestRemoteCreater extends FileDownLoadTask implements ConstValue, ConstValueInt {
	
	public TestRemoteCreater(IRemoteCreateCallBack userIF)
	{
		super(userIF);
	}
	
	@Override
	protected CreateResult doInBackground(String... params) {
			return new CreateResult(new TestRemote());
	}

}
