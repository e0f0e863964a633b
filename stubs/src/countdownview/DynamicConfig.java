// Stand-in for the app's copy of CountdownView (package countdownview): wraps cn.iwgang.countdownview.DynamicConfig.
package countdownview;

public class DynamicConfig {
    final cn.iwgang.countdownview.DynamicConfig config;

    private DynamicConfig(cn.iwgang.countdownview.DynamicConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final cn.iwgang.countdownview.DynamicConfig.Builder builder = new cn.iwgang.countdownview.DynamicConfig.Builder();

        public Builder setShowDay(Boolean show) {
            builder.setShowDay(show);
            return this;
        }

        public Builder setShowHour(Boolean show) {
            builder.setShowHour(show);
            return this;
        }

        public Builder setShowMinute(Boolean show) {
            builder.setShowMinute(show);
            return this;
        }

        public Builder setShowSecond(Boolean show) {
            builder.setShowSecond(show);
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(builder.build());
        }
    }
}
