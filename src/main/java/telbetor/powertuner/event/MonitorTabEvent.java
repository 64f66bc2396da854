/*
 * Defines monitor-tab actions as enum constants that each implement apply; the only constant, Get,
 * has an empty body.
 */
package telbetor.powertuner.event;

import telbetor.powertuner.General.CommunicationManager;
import telbetor.powertuner.General.FormatConvert;

public enum MonitorTabEvent {
	Get {
		@Override
		public void apply() {
		}
	};
	
	private static FormatConvert format;
	private static CommunicationManager HttpManager;

	public abstract void apply();

}
