// Stand-in for the BeeCloud payment SDK's BCResult.
package cn.beecloud.async;

public interface BCResult {
}
