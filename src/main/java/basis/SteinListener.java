/*
 * Callback for stone events, with an optional mouse button; both methods do nothing by default.
 */
package basis;

import java.io.Serializable;

public interface SteinListener extends Serializable
{
	default void stein(Stein s)
	{};
	default void stein(Stein s, int button)
	{};
}
