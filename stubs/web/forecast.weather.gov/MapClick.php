<!-- Stand-in page: forecast periods for the weather report. -->
<forecast>
<period><valid>Today</valid><image>sun.png</image><temp>70</temp><weather>Sunny</weather><text>Sunny, high near 70.</text></period>
<period><valid>Tonight</valid><image>moon.png</image><temp>50</temp><weather>Clear</weather><text>Clear, low around 50.</text></period>
<period><valid>Day Two</valid><image>sun.png</image><temp>72</temp><weather>Breezy</weather><text>Breezy, high near 72.</text></period>
<period><valid>Day Two Night</valid><image>moon.png</image><temp>52</temp><weather>Cloudy</weather><text>Cloudy, low around 52.</text></period>
<period><valid>Day Three</valid><image>sun.png</image><temp>74</temp><weather>Showers</weather><text>Showers, high near 74.</text></period>
<period><valid>Day Three Night</valid><image>moon.png</image><temp>54</temp><weather>Rain</weather><text>Rain, low around 54.</text></period>
</forecast>
